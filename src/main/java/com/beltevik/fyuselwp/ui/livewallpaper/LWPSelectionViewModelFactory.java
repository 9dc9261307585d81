package com.beltevik.fyuselwp.ui.livewallpaper;

import com.beltevik.fyuselwp.AppExecutors;
import com.beltevik.fyuselwp.selection.SelectionRepository;
import com.beltevik.fyuselwp.manager.ManagerViewModel;

/**
 * ViewModel Factory
 */
public final class LWPSelectionViewModelFactory implements dagger.internal.Factory {

  /**
   * Providers are asked for instances only when get() is called, not at construction.
   */
  private final javax.inject.Provider<AppExecutors> appExecutorsProvider;
  private final javax.inject.Provider<SelectionRepository> selectionRepositoryProvider;
  private final javax.inject.Provider<ManagerViewModel> managerViewModelProvider;

  /**
   * Constructor
   * @param appExecutorsProvider provider of the executors
   * @param selectionRepositoryProvider provider of the selection repository
   * @param managerViewModelProvider provider of the manager
   */
  public LWPSelectionViewModelFactory(final javax.inject.Provider<AppExecutors> appExecutorsProvider,
      final javax.inject.Provider<SelectionRepository> selectionRepositoryProvider,
      final javax.inject.Provider<ManagerViewModel> managerViewModelProvider) {
    this.appExecutorsProvider = appExecutorsProvider;
    this.selectionRepositoryProvider = selectionRepositoryProvider;
    this.managerViewModelProvider = managerViewModelProvider;
  }

  /**
   * instance of this ViewModel.
   * @return LWPSelectionViewModel
   */
  @Override public final Object get() {
    // Each call creates a new view model from freshly obtained executors and repository.
    final LWPSelectionViewModel viewModel =
        new LWPSelectionViewModel(appExecutorsProvider.get(), selectionRepositoryProvider.get());
    // The manager instance is requested but not passed to the view model; only the request itself
    // happens here.
    managerViewModelProvider.get();
    return viewModel;
  }
}
