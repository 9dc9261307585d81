package com.beltevik.fyuselwp.ui.livewallpaper;

import com.beltevik.fyuselwp.AppExecutors;
import com.beltevik.fyuselwp.selection.SelectionRepository;
import com.beltevik.fyuselwp.manager.ManagerViewModel;

/**
 * ViewModel Factory
 */
public final class LWPSelectionViewModelFactory implements a.b.c_2 {

  /**
   * Providers are asked for instances only when b() is called, not at construction.
   */
  private final javax.a.a_2<AppExecutors> appExecutorsProvider;
  private final javax.a.a_2<SelectionRepository> selectionRepositoryProvider;
  private final javax.a.a_2<ManagerViewModel> managerViewModelProvider;

  /**
   * Constructor
   * @param appExecutorsProvider provider of the executors
   * @param selectionRepositoryProvider provider of the selection repository
   * @param managerViewModelProvider provider of the manager
   */
  public LWPSelectionViewModelFactory(final javax.a.a_2<AppExecutors> appExecutorsProvider,
      final javax.a.a_2<SelectionRepository> selectionRepositoryProvider,
      final javax.a.a_2<ManagerViewModel> managerViewModelProvider) {
    this.appExecutorsProvider = appExecutorsProvider;
    this.selectionRepositoryProvider = selectionRepositoryProvider;
    this.managerViewModelProvider = managerViewModelProvider;
  }

  /**
   * instance of this ViewModel.
   * @return LWPSelectionViewModel
   */
  @Override public final Object b() {
    // Each call creates a new view model from freshly obtained executors and repository.
    final LWPSelectionViewModel viewModel =
        new LWPSelectionViewModel(appExecutorsProvider.b(), selectionRepositoryProvider.b());
    // The manager instance is requested but not passed to the view model; only the request itself
    // happens here.
    managerViewModelProvider.b();
    return viewModel;
  }
}
