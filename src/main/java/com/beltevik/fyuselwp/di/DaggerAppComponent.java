/*
 * Builds and holds the app's object graph and fills injection targets from it. initialize()
 * creates every root provider once; most are wrapped in DoubleCheck, so each yields one shared
 * instance per component, while PreferencesManager and Navigator are built anew on every request.
 * CustomApplication, LwpDownloadJob and GLFyuseWallpaperService are filled directly by the root
 * inject methods. Activities reach nested subcomponents through the activity dispatcher stored on
 * the application, and MainActivity in turn receives a fragment dispatcher whose nested
 * subcomponents fill each fragment. The builder needs an Application before build(), and the
 * activity dispatcher exists only after inject(CustomApplication) has stored it.
 */
package com.beltevik.fyuselwp.di;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import com.beltevik.fyuselwp.AppExecutors;
import com.beltevik.fyuselwp.CustomApplication;
import com.beltevik.fyuselwp.activity.MainActivity;
import com.beltevik.fyuselwp.activity.MainActivityInjector;
import com.beltevik.fyuselwp.activity.SplashScreenActivity;
import com.beltevik.fyuselwp.api.ApiService;
import com.beltevik.fyuselwp.db.CategoryWithWallpapersDao;
import com.beltevik.fyuselwp.db.LiveWallpaperDao;
import com.beltevik.fyuselwp.db.LiveWallpaperDb;
import com.beltevik.fyuselwp.db.WallpaperDao;
import com.beltevik.fyuselwp.job.LwpDownloadJob;
import com.beltevik.fyuselwp.job.LwpDownloadJobInjector;
import com.beltevik.fyuselwp.manager.DownloadNotifier;
import com.beltevik.fyuselwp.manager.DownloadNotifierFactory;
import com.beltevik.fyuselwp.manager.ManagerViewModel;
import com.beltevik.fyuselwp.manager.ManagerViewModelProvider;
import com.beltevik.fyuselwp.manager.PreferencesManager;
import com.beltevik.fyuselwp.selection.RepositoryFactory;
import com.beltevik.fyuselwp.selection.SelectionRepository;
import com.beltevik.fyuselwp.service.GLFyuseWallpaperService;
import com.beltevik.fyuselwp.ui.base.BaseFragmentInjector;
import com.beltevik.fyuselwp.ui.base.Navigator;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPAllContentFragment;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPBaseFragment;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPBottomNavigationFragment;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPCategoryFragment;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPFullscreenFragment;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPIntroFragment;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPMyContentFragment;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPSelectionViewModel;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPSelectionViewModelFactory;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPSettingsFragment;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPSubFragment;
import com.beltevik.fyuselwp.ui.rate.RateBottomSheetDialogFragment;
import com.beltevik.fyuselwp.ui.rate.RateBottomSheetDialogFragment_MembersInjector;
import com.beltevik.fyuselwp.viewmodel.ViewModelFactory;
import com.beltevik.fyuselwp.viewmodel.ViewModelFactoryProvider;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * Holds one provider field per binding. The fields are set once in initialize() and then read by
 * the root inject methods and, through DaggerAppComponent.this, by every inner subcomponent.
 */
public final class DaggerAppComponent implements ApplicationComponent {
  /**
   * Unscoped: each get() returns a new builder, so every SplashScreenActivity injection builds its
   * own short-lived subcomponent.
   */
  private Provider<SplashScreenActivityModule.SplashScreenSubcomponent.SplashScreenSubcomponentBuilder>
      splashScreenSubcomponentBuilderProvider;

  /**
   * Also unscoped, so each MainActivity instance gets its own MainActivitySubcomponentImpl and
   * with it its own set of fragment builder providers.
   */
  private Provider<MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder>
      mainActivitySubcomponentBuilderProvider;

  /**
   * Memoized by DoubleCheck, so CustomApplication.httpClient and any later caller share one
   * OkHttpClient per component.
   */
  private Provider<okhttp3.OkHttpClient> okHttpProvider;

  private Application application;

  /**
   * InstanceFactory returns the same Application object on every get(). The database and download
   * notifier factories take it as their input.
   */
  private Provider<Application> applicationProvider;

  /**
   * Single database instance per component; the three DAO providers below all read from it.
   */
  private Provider<LiveWallpaperDb> liveWallpaperDbProvider;

  private Provider<LiveWallpaperDao> daoProvider;

  /**
   * One ManagerViewModel shared by the splash screen, the wallpaper service, the download job,
   * every Navigator build and every fragment injected here.
   */
  Provider<ManagerViewModel> managerProvider;

  private Provider<AppExecutors> appExecutorsProvider;

  private Provider<DownloadNotifier> downloadNotifierProvider;

  private Provider<CategoryWithWallpapersDao> contentDaoProvider;

  private Provider<WallpaperDao> wallpaperDaoProvider;

  private Provider<ApiService> apiServiceProvider;

  /**
   * Memoized repository built from the executors, three DAOs and the API service, and handed to
   * the selection view model.
   */
  private Provider<SelectionRepository> repositoryProvider;

  private Provider<LWPSelectionViewModel> lWPSelectionViewModelProvider;

  /**
   * Maps a ViewModel class to its provider. It holds one entry, and values stay providers, so no
   * view model is created until something asks for it.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  /**
   * Shared factory passed to every Navigator and to every LWP fragment.
   */
  Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Only DaggerAppComponentBuilder.build() calls this, and only after it has checked that an
   * Application was supplied.
   */
  private DaggerAppComponent(DaggerAppComponentBuilder builder) {
    initialize(builder);
  }

  /**
   * Covers the raw Provider casts below. Java generics are invariant, so a
   * Provider<LWPSelectionViewModel> cannot be passed where a Provider<ViewModel> is expected
   * without one.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final DaggerAppComponentBuilder builder) {
    // These two anonymous providers read no other field until get() runs, so their position at the
    // top does not depend on the assignments that follow.
    this.splashScreenSubcomponentBuilderProvider =
        new Provider<SplashScreenActivityModule.SplashScreenSubcomponent.SplashScreenSubcomponentBuilder>() {
      @Override
      public SplashScreenActivityModule.SplashScreenSubcomponent.SplashScreenSubcomponentBuilder get() {
        return new SplashScreenSubcomponentBuilder();
      }
    };
    this.mainActivitySubcomponentBuilderProvider =
        new Provider<MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder>() {
      @Override
      public MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder get() {
        return new MainActivitySubcomponentBuilder();
      }
    };
    // builder.networkModule is never null here, because build() creates a default NetworkModule
    // when none was set.
    this.okHttpProvider = DoubleCheck.provider(
        new ProvideHttpClientFactory(builder.networkModule));
    // Kept as a plain field because getPreferencesManager() builds a PreferencesManager from it on
    // every call.
    this.application = builder.application;
    this.applicationProvider = InstanceFactory.create(builder.application);
    // From here on order matters. Each factory stores the provider reference it is given at
    // construction, so a provider must be assigned before any factory that takes it. Moving this
    // line below the DAO lines would hand those factories null.
    this.liveWallpaperDbProvider = DoubleCheck.provider(
        new ProvideLiveWallpaperDbFactory(applicationProvider));
    // The DAO is taken from the memoized database, so it belongs to the same database object as
    // the other two DAOs.
    this.daoProvider = DoubleCheck.provider(new ProvideLiveWallpaperDaoFactory(liveWallpaperDbProvider));
    // DoubleCheck wraps whatever factory getInstance() returns; the ManagerViewModel itself is
    // created on the first get(), not here.
    this.managerProvider = DoubleCheck.provider(
        ManagerViewModelProvider.getInstance());
    // The cast gives the constructor reference a Provider target type. DoubleCheck makes the
    // AppExecutors constructor run only once, on the first get().
    this.appExecutorsProvider = DoubleCheck.provider(
        (Provider<AppExecutors>) AppExecutors::new);
    // Built once from the shared Application the first time a download job is injected or another
    // caller asks.
    this.downloadNotifierProvider = DoubleCheck.provider(
        new DownloadNotifierFactory(applicationProvider));
    // Both this provider and wallpaperDaoProvider draw from the same liveWallpaperDbProvider as
    // daoProvider, so all three DAOs act on one database.
    this.contentDaoProvider = DoubleCheck.provider(
        new ProvideContentDaoFactory(liveWallpaperDbProvider));
    this.wallpaperDaoProvider = DoubleCheck.provider(
        new ProvideWallpaperDaoFactory(liveWallpaperDbProvider));
    // The API service and the OkHttp client both come from networkModule, but through separate
    // memoized providers.
    this.apiServiceProvider = DoubleCheck.provider(
        new ProvideApiServiceFactory(builder.networkModule));
    // Argument order must match the RepositoryFactory constructor: executors, live
    // wallpaper DAO, wallpaper DAO, content DAO, then API service.
    this.repositoryProvider = DoubleCheck.provider(
        new RepositoryFactory(
            appExecutorsProvider,
            daoProvider,
            wallpaperDaoProvider,
            contentDaoProvider,
            apiServiceProvider));
    // Memoized, so every get() through the view model map returns the same LWPSelectionViewModel
    // for the life of this component, whichever fragment asked.
    this.lWPSelectionViewModelProvider =
        DoubleCheck.provider(
            new LWPSelectionViewModelFactory(
                appExecutorsProvider,
                repositoryProvider,
                managerProvider));
    // builder(1) is a size hint for the single put. Adding another view model means another put
    // here, and the raw cast is needed for the generic mismatch described above.
    this.mapOfClassOfAndProviderOfViewModelProvider =
        MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1)
            .put(LWPSelectionViewModel.class, (Provider) lWPSelectionViewModelProvider)
            .build();
    // Takes the map provider rather than the map, so the view model is resolved only when the
    // factory is used.
    this.viewModelFactoryProvider = DoubleCheck.provider(
        new ViewModelFactoryProvider(mapOfClassOfAndProviderOfViewModelProvider));
  }

  /**
   * Installs the activity dispatcher. Only SplashScreenActivity and MainActivity have entries, so
   * any other activity class finds no injector in this map.
   */
  @Override
  public void inject(CustomApplication application) {
    // The raw casts let builder providers stand in for Provider<AndroidInjector.Factory<? extends
    // Activity>>; each builder extends a subcomponent builder that serves as that factory.
    application.activityInjector = DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        MapBuilder.<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>newMapBuilder(2)
            .put(
                SplashScreenActivity.class,
                (Provider) splashScreenSubcomponentBuilderProvider)
            .put(
                MainActivity.class,
                (Provider) mainActivitySubcomponentBuilderProvider)
            .build());
    // The first get() here creates the shared client; later callers receive the same object.
    application.httpClient = this.okHttpProvider.get();
    // A fresh PreferencesManager, not a shared one; see getPreferencesManager().
    application.settings = getPreferencesManager();
  }

  /**
   * Field names on LwpDownloadJob are used as they stand. Values come from memoized providers, so
   * the job sees the same instances as the rest of the app.
   */
  @Override
  public void inject(LwpDownloadJob job) {
    job.appExecutors = this.appExecutorsProvider.get();
    job.downloadNotifier = this.downloadNotifierProvider.get();
    LwpDownloadJobInjector.setManager(job, this.managerProvider.get());
  }

  /**
   * The bare get() calls force the DAO and ManagerViewModel singletons into existence before the
   * service runs. Their results are not stored.
   */
  @Override
  public void inject(GLFyuseWallpaperService service) {
    this.daoProvider.get();
    service.manager = getPreferencesManager();
    managerProvider.get();
  }

  /**
   * Unscoped: every call builds a new PreferencesManager around the same Application. Each injection
   * target holds its own instance, so any state kept inside one is not seen by others.
   */
  final PreferencesManager getPreferencesManager() {
    return new PreferencesManager(this.application);
  }

  /**
   * Collects one SplashScreenActivity. AndroidInjector.Builder.create(instance) calls
   * seedInstance() and then build(), so a normal dispatch always seeds first.
   */
  private final class SplashScreenSubcomponentBuilder
      extends SplashScreenActivityModule.SplashScreenSubcomponent.SplashScreenSubcomponentBuilder {
    /**
     * Read only by the null check in build(); the impl does not keep it, since inject() receives
     * the activity as its argument.
     */
    private SplashScreenActivity activity;

    @Override
    public AndroidInjector<SplashScreenActivity> build() {
      // Fails fast with IllegalStateException when build() runs without a seeded activity.
      if (activity == null) {
        throw new IllegalStateException(SplashScreenActivity.class.getCanonicalName() + " must be set");
      }
      return new SplashScreenSubcomponentImpl();
    }

    @Override
    public void seedInstance(SplashScreenActivity instance) {
      // checkNotNull makes a null activity fail here with a NullPointerException, not later inside
      // build().
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Holds no state except the alias to the outer component; injection only forces ManagerViewModel
   * and hands over a settings manager.
   */
  private final class SplashScreenSubcomponentImpl
      implements SplashScreenActivityModule.SplashScreenSubcomponent {
    private SplashScreenSubcomponentImpl() {}

    @Override
    public void inject(SplashScreenActivity activity) {
      // Forces the ManagerViewModel singleton to be created; the result is not kept.
      appComponent.managerProvider.get();
      // A fresh PreferencesManager for each splash screen instance.
      activity.settingsManager = appComponent.getPreferencesManager();
    }

    /**
     * Field initializers run before the constructor body, so appComponent is set before inject()
     * can be called.
     */
    private DaggerAppComponent appComponent = DaggerAppComponent.this;
  }

  /**
   * Unlike the splash builder, this one passes the seeded activity on: build() hands the builder
   * itself to the impl, which copies the activity.
   */
  private final class MainActivitySubcomponentBuilder
      extends MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder {
    MainActivity activity;

    @Override
    public AndroidInjector<MainActivity> build() {
      // Same guard as the splash builder: without seedInstance() the subcomponent cannot be built.
      if (activity == null) {
        throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
      }
      return new MainActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MainActivity instance) {
      // A null MainActivity is rejected here, so the activity the impl copies is never null.
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Per-MainActivity scope. One instance exists per injected activity, and fragment injectors
   * created here bind Navigator to that activity.
   */
  private final class MainActivitySubcomponentImpl implements MainActivityModule.MainActivitySubcomponent {
    /**
     * Set once in initialize() and wrapped by getNavigator(), so every Navigator from this
     * subcomponent targets the same MainActivity.
     */
    private MainActivity activity;

    /**
     * Ten fragment builder providers follow, one per fragment type. Each get() makes a fresh
     * builder, so every fragment instance gets its own nested subcomponent.
     */
    private Provider<
            LWPIntroFragmentModule.LWPIntroFragmentSubcomponent.LWPIntroFragmentSubcomponentBuilder>
        lWPIntroFragmentSubcomponentBuilderProvider;

    private Provider<
            LWPSettingsFragmentModule.LWPSettingsFragmentSubcomponent.LWPSettingsFragmentSubcomponentBuilder>
        lWPSettingsFragmentSubcomponentBuilderProvider;
    private Provider<
            LWPBottomNavigationFragmentModule.LWPBottomNavigationFragmentSubcomponent
                .LWPBottomNavigationFragmentSubcomponentBuilder>
        lWPBottomNavigationFragmentSubcomponentBuilderProvider;

    private Provider<
            LWPAllContentFragmentModule.LWPAllContentFragmentSubcomponent.LWPAllContentFragmentSubcomponentBuilder>
        lWPAllContentFragmentSubcomponentBuilderProvider;

    private Provider<
            LWPSubAllContentFragmentModule.LWPSubAllContentFragmentSubcomponent
                .LWPSubAllContentFragmentSubcomponentBuilder>
        lWPSubAllContentFragmentSubcomponentBuilderProvider;

    private Provider<
            LWPBaseFragmentModule.LWPBaseFragmentSubcomponent.LWPBaseFragmentSubcomponentBuilder>
        lWPBaseFragmentSubcomponentBuilderProvider;

    private Provider<
            LWPCategoryFragmentModule.LWPCategoryFragmentSubcomponent.LWPCategoryFragmentSubcomponentBuilder>
        lWPCategoryFragmentSubcomponentBuilderProvider;

    private Provider<
            LWPMyContentFragmentModule.LWPMyContentFragmentSubcomponent.LWPMyContentFragmentSubcomponentBuilder>
        lWPMyContentFragmentSubcomponentBuilderProvider;

    private Provider<
            LWPFullscreenFragmentModule.LWPFullscreenFragmentSubcomponent.LWPFullscreenFragmentSubcomponentBuilder>
        lWPFullscreenFragmentSubcomponentBuilderProvider;

    private Provider<
            RateBottomSheetDialogFragmentModule.RateBottomSheetDialogFragmentSubcomponent
                .RateBottomSheetDialogFragmentSubcomponentBuilder>
        rateBottomSheetDialogFragmentSubcomponentBuilderProvider;

    /**
     * Only MainActivitySubcomponentBuilder.build() constructs this, after the activity has been
     * checked.
     */
    private MainActivitySubcomponentImpl(MainActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private void initialize(final MainActivitySubcomponentBuilder builder) {
      // Copied before any fragment injection, since getNavigator() reads it. Here the name
      // MainActivitySubcomponentBuilder means the subcomponent's own member type, hence the cast.
      this.activity = ((DaggerAppComponent.MainActivitySubcomponentBuilder) builder).activity;
      // These anonymous providers are created inside this subcomponent, so the builders and impls
      // they return are inner classes bound to it and call its getNavigator().
      this.lWPIntroFragmentSubcomponentBuilderProvider =
          new Provider<
              LWPIntroFragmentModule.LWPIntroFragmentSubcomponent.LWPIntroFragmentSubcomponentBuilder>() {
        @Override
        public LWPIntroFragmentModule.LWPIntroFragmentSubcomponent.LWPIntroFragmentSubcomponentBuilder get() {
          return new LWPIntroFragmentSubcomponentBuilder();
        }
      };
      this.lWPSettingsFragmentSubcomponentBuilderProvider =
          new Provider<
              LWPSettingsFragmentModule.LWPSettingsFragmentSubcomponent.LWPSettingsFragmentSubcomponentBuilder>() {
        @Override
        public LWPSettingsFragmentModule.LWPSettingsFragmentSubcomponent.LWPSettingsFragmentSubcomponentBuilder
            get() {
          return new LWPSettingsFragmentSubcomponentBuilder();
        }
      };
      this.lWPBottomNavigationFragmentSubcomponentBuilderProvider =
          new Provider<
              LWPBottomNavigationFragmentModule.LWPBottomNavigationFragmentSubcomponent
                  .LWPBottomNavigationFragmentSubcomponentBuilder>() {
            @Override
            public LWPBottomNavigationFragmentModule.LWPBottomNavigationFragmentSubcomponent
                .LWPBottomNavigationFragmentSubcomponentBuilder get() {
              return new LWPBottomNavigationFragmentSubcomponentBuilder();
            }
          };
      this.lWPAllContentFragmentSubcomponentBuilderProvider =
          new Provider<
              LWPAllContentFragmentModule.LWPAllContentFragmentSubcomponent
                  .LWPAllContentFragmentSubcomponentBuilder>() {
            @Override
            public LWPAllContentFragmentModule.LWPAllContentFragmentSubcomponent
                .LWPAllContentFragmentSubcomponentBuilder get() {
              return new LWPAllContentFragmentSubcomponentBuilder();
            }
          };
      // Provider for the builder that serves LWPSubFragment in the dispatch map below.
      this.lWPSubAllContentFragmentSubcomponentBuilderProvider =
          new Provider<
              LWPSubAllContentFragmentModule.LWPSubAllContentFragmentSubcomponent
                  .LWPSubAllContentFragmentSubcomponentBuilder>() {
        @Override
        public LWPSubAllContentFragmentModule.LWPSubAllContentFragmentSubcomponent
            .LWPSubAllContentFragmentSubcomponentBuilder get() {
          return new LWPSubAllContentFragmentSubcomponentBuilder();
        }
      };
      this.lWPBaseFragmentSubcomponentBuilderProvider =
          new Provider<
              LWPBaseFragmentModule.LWPBaseFragmentSubcomponent.LWPBaseFragmentSubcomponentBuilder>() {
            @Override
            public LWPBaseFragmentModule.LWPBaseFragmentSubcomponent.LWPBaseFragmentSubcomponentBuilder get() {
              return new LWPBaseFragmentSubcomponentBuilder();
            }
          };
      this.lWPCategoryFragmentSubcomponentBuilderProvider =
          new Provider<
              LWPCategoryFragmentModule.LWPCategoryFragmentSubcomponent
                  .LWPCategoryFragmentSubcomponentBuilder>() {
            @Override
            public LWPCategoryFragmentModule.LWPCategoryFragmentSubcomponent
                .LWPCategoryFragmentSubcomponentBuilder get() {
              return new LWPCategoryFragmentSubcomponentBuilder();
            }
          };
      this.lWPMyContentFragmentSubcomponentBuilderProvider =
          new Provider<
              LWPMyContentFragmentModule.LWPMyContentFragmentSubcomponent
                  .LWPMyContentFragmentSubcomponentBuilder>() {
            @Override
            public LWPMyContentFragmentModule.LWPMyContentFragmentSubcomponent
                .LWPMyContentFragmentSubcomponentBuilder get() {
              return new LWPMyContentFragmentSubcomponentBuilder();
            }
          };
      this.lWPFullscreenFragmentSubcomponentBuilderProvider =
          new Provider<
              LWPFullscreenFragmentModule.LWPFullscreenFragmentSubcomponent
                  .LWPFullscreenFragmentSubcomponentBuilder>() {
            @Override
            public LWPFullscreenFragmentModule.LWPFullscreenFragmentSubcomponent
                .LWPFullscreenFragmentSubcomponentBuilder get() {
              return new LWPFullscreenFragmentSubcomponentBuilder();
            }
          };
      // Builder provider for the rate dialog, whose impl sets fewer members than the LWP fragments
      // get.
      this.rateBottomSheetDialogFragmentSubcomponentBuilderProvider =
          new Provider<
              RateBottomSheetDialogFragmentModule.RateBottomSheetDialogFragmentSubcomponent
                  .RateBottomSheetDialogFragmentSubcomponentBuilder>() {
        @Override
        public RateBottomSheetDialogFragmentModule.RateBottomSheetDialogFragmentSubcomponent
            .RateBottomSheetDialogFragmentSubcomponentBuilder get() {
          return new RateBottomSheetDialogFragmentSubcomponentBuilder();
        }
      };
    }

    /**
     * Settings and navigator are set first, then the fragment dispatcher. A new dispatcher and map
     * are built on every call, while the builder providers inside belong to this subcomponent.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void inject(MainActivity activity) {
      activity.settingsManager = getPreferencesManager();
      activity.navigator = getNavigator();
      // newMapBuilder(10) is a size hint matching the ten puts. A fragment class not listed here
      // has no injector inside this activity.
      MainActivityInjector.setFragmentInjector(
          activity,
          DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
              MapBuilder.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>
                  newMapBuilder(10)
                  .put(
                      LWPIntroFragment.class,
                      (Provider)
                          lWPIntroFragmentSubcomponentBuilderProvider)
                  .put(
                      LWPSettingsFragment.class,
                      (Provider)
                          lWPSettingsFragmentSubcomponentBuilderProvider)
                  .put(
                      LWPBottomNavigationFragment.class,
                      (Provider)
                          lWPBottomNavigationFragmentSubcomponentBuilderProvider)
                  .put(
                      LWPAllContentFragment.class,
                      (Provider)
                          lWPAllContentFragmentSubcomponentBuilderProvider)
                  .put(
                      LWPSubFragment.class,
                      (Provider)
                          lWPSubAllContentFragmentSubcomponentBuilderProvider)
                  .put(
                      LWPBaseFragment.class,
                      (Provider)
                          lWPBaseFragmentSubcomponentBuilderProvider)
                  .put(
                      LWPCategoryFragment.class,
                      (Provider)
                          lWPCategoryFragmentSubcomponentBuilderProvider)
                  .put(
                      LWPMyContentFragment.class,
                      (Provider)
                          lWPMyContentFragmentSubcomponentBuilderProvider)
                  .put(
                      LWPFullscreenFragment.class,
                          (Provider)
                              lWPFullscreenFragmentSubcomponentBuilderProvider)
                  .put(
                          RateBottomSheetDialogFragment.class,
                          (Provider)
                              rateBottomSheetDialogFragmentSubcomponentBuilderProvider)
                  .build()));
    }

    /**
     * Builds a new Navigator on every call, tied to this subcomponent's MainActivity and the
     * shared ViewModelFactory. The activity and each fragment therefore hold separate helper
     * instances.
     */
    final Navigator getNavigator() {
      // Reads the activity copied in initialize(); it is non-null because the builder refused to
      // build without one.
      MainActivity activity = this.activity;
      // Forces the ManagerViewModel singleton into existence; the value is discarded.
      managerProvider.get();
      // Each call pairs that activity with the shared ViewModelFactory. For example, injecting the
      // activity and then three fragments yields four Navigator objects, all referring to one
      // activity and one factory.
      return new Navigator(
          activity,
          viewModelFactoryProvider.get());
    }

    /**
     * Same shape as the activity builders: seedInstance() stores a non-null fragment and build()
     * will not run without one.
     */
    private final class LWPIntroFragmentSubcomponentBuilder
        extends LWPIntroFragmentModule.LWPIntroFragmentSubcomponent.LWPIntroFragmentSubcomponentBuilder {
      /**
       * Used only for the null check; inject() receives the fragment as its argument.
       */
      private LWPIntroFragment fragment;

      @Override
      public AndroidInjector<LWPIntroFragment> build() {
        if (fragment == null) {
          throw new IllegalStateException(LWPIntroFragment.class.getCanonicalName() + " must be set");
        }
        return new LWPIntroFragmentSubcomponentImpl();
      }

      @Override
      public void seedInstance(LWPIntroFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Nested in MainActivitySubcomponentImpl, so it reaches both that subcomponent and, through
     * appComponent, the root component.
     */
    private final class LWPIntroFragmentSubcomponentImpl
        implements LWPIntroFragmentModule.LWPIntroFragmentSubcomponent {
      private LWPIntroFragmentSubcomponentImpl() {}

      /**
       * All LWP fragments receive the same four members. The view model factory and
       * ManagerViewModel are shared singletons, while the settings manager and navigator are
       * new per fragment.
       */
      @Override
      public void inject(LWPIntroFragment fragment) {
        BaseFragmentInjector.setViewModelFactory(
            fragment, appComponent.viewModelFactoryProvider.get());
        BaseFragmentInjector.setPreferencesManager(fragment, appComponent
            .getPreferencesManager());
        // getNavigator() is the enclosing MainActivitySubcomponentImpl's method, so this navigator
        // wraps the MainActivity whose dispatcher created the subcomponent.
        BaseFragmentInjector.setNavigator(fragment, getNavigator());
        BaseFragmentInjector.setAppManager(fragment, appComponent.managerProvider.get());
      }

      /**
       * Alias to the root component, set by the field initializer before any inject() call.
       */
      private DaggerAppComponent appComponent = DaggerAppComponent.this;
    }

    /**
     * Builder for the settings fragment; build() is guarded like every other fragment builder
     * here.
     */
    private final class LWPSettingsFragmentSubcomponentBuilder
        extends LWPSettingsFragmentModule.LWPSettingsFragmentSubcomponent.LWPSettingsFragmentSubcomponentBuilder {
      private LWPSettingsFragment fragment;

      @Override
      public AndroidInjector<LWPSettingsFragment> build() {
        if (fragment == null) {
          throw new IllegalStateException(LWPSettingsFragment.class.getCanonicalName() + " must be set");
        }
        return new LWPSettingsFragmentSubcomponentImpl();
      }

      @Override
      public void seedInstance(LWPSettingsFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Fills the settings fragment with the same four members as the intro fragment.
     */
    private final class LWPSettingsFragmentSubcomponentImpl
        implements LWPSettingsFragmentModule.LWPSettingsFragmentSubcomponent {
      private LWPSettingsFragmentSubcomponentImpl() {}

      @Override
      public void inject(LWPSettingsFragment fragment) {
        BaseFragmentInjector.setViewModelFactory(
            fragment, appComponent.viewModelFactoryProvider.get());
        // A new PreferencesManager just for this fragment, separate from the activity's one.
        BaseFragmentInjector.setPreferencesManager(fragment, appComponent.getPreferencesManager());
        BaseFragmentInjector.setNavigator(fragment, getNavigator());
        BaseFragmentInjector.setAppManager(fragment, appComponent.managerProvider.get());
      }

      private DaggerAppComponent appComponent = DaggerAppComponent.this;
    }

    /**
     * Builder for the bottom navigation fragment, with the same seed-then-build rule.
     */
    private final class LWPBottomNavigationFragmentSubcomponentBuilder
        extends LWPBottomNavigationFragmentModule.LWPBottomNavigationFragmentSubcomponent
            .LWPBottomNavigationFragmentSubcomponentBuilder {
      private LWPBottomNavigationFragment fragment;

      @Override
      public AndroidInjector<LWPBottomNavigationFragment> build() {
        if (fragment == null) {
          throw new IllegalStateException(LWPBottomNavigationFragment.class.getCanonicalName() + " must be set");
        }
        return new LWPBottomNavigationFragmentSubcomponentImpl();
      }

      @Override
      public void seedInstance(LWPBottomNavigationFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * The bottom navigation fragment receives the shared factory and ManagerViewModel plus its own
     * settings manager and navigator.
     */
    private final class LWPBottomNavigationFragmentSubcomponentImpl
        implements LWPBottomNavigationFragmentModule.LWPBottomNavigationFragmentSubcomponent {
      private LWPBottomNavigationFragmentSubcomponentImpl() {}

      @Override
      public void inject(LWPBottomNavigationFragment fragment) {
        BaseFragmentInjector.setViewModelFactory(
            fragment, appComponent.viewModelFactoryProvider.get());
        BaseFragmentInjector.setPreferencesManager(fragment, appComponent.getPreferencesManager());
        BaseFragmentInjector.setNavigator(fragment, getNavigator());
        BaseFragmentInjector.setAppManager(fragment, appComponent.managerProvider.get());
      }

      private DaggerAppComponent appComponent = DaggerAppComponent.this;
    }

    /**
     * Builder for the all-content fragment; a missing seed makes build() throw.
     */
    private final class LWPAllContentFragmentSubcomponentBuilder
        extends LWPAllContentFragmentModule.LWPAllContentFragmentSubcomponent
            .LWPAllContentFragmentSubcomponentBuilder {
      private LWPAllContentFragment fragment;

      @Override
      public AndroidInjector<LWPAllContentFragment> build() {
        if (fragment == null) {
          throw new IllegalStateException(LWPAllContentFragment.class.getCanonicalName() + " must be set");
        }
        return new LWPAllContentFragmentSubcomponentImpl();
      }

      @Override
      public void seedInstance(LWPAllContentFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Same four members again; the view model factory here is the one shared across the component.
     */
    private final class LWPAllContentFragmentSubcomponentImpl
        implements LWPAllContentFragmentModule.LWPAllContentFragmentSubcomponent {
      private LWPAllContentFragmentSubcomponentImpl() {}

      @Override
      public void inject(LWPAllContentFragment fragment) {
        BaseFragmentInjector.setViewModelFactory(
            fragment, appComponent.viewModelFactoryProvider.get());
        BaseFragmentInjector.setPreferencesManager(fragment, appComponent.getPreferencesManager());
        BaseFragmentInjector.setNavigator(fragment, getNavigator());
        BaseFragmentInjector.setAppManager(fragment, appComponent.managerProvider.get());
      }

      private DaggerAppComponent appComponent = DaggerAppComponent.this;
    }

    /**
     * Seeds and checks an LWPSubFragment; the dispatch map registers it under
     * LWPSubFragment.class.
     */
    private final class LWPSubAllContentFragmentSubcomponentBuilder
        extends LWPSubAllContentFragmentModule.LWPSubAllContentFragmentSubcomponent
            .LWPSubAllContentFragmentSubcomponentBuilder {
      private LWPSubFragment fragment;

      @Override
      public AndroidInjector<LWPSubFragment> build() {
        if (fragment == null) {
          throw new IllegalStateException(LWPSubFragment.class.getCanonicalName() + " must be set");
        }
        return new LWPSubAllContentFragmentSubcomponentImpl();
      }

      @Override
      public void seedInstance(LWPSubFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Injects an LWPSubFragment with the standard four members.
     */
    private final class LWPSubAllContentFragmentSubcomponentImpl
        implements LWPSubAllContentFragmentModule.LWPSubAllContentFragmentSubcomponent {
      private LWPSubAllContentFragmentSubcomponentImpl() {}

      @Override
      public void inject(LWPSubFragment fragment) {
        BaseFragmentInjector.setViewModelFactory(
            fragment, appComponent.viewModelFactoryProvider.get());
        BaseFragmentInjector.setPreferencesManager(fragment, appComponent.getPreferencesManager());
        // Each LWPSubFragment instance gets its own Navigator, though every one refers to the same
        // activity.
        BaseFragmentInjector.setNavigator(fragment, getNavigator());
        BaseFragmentInjector.setAppManager(fragment, appComponent.managerProvider.get());
      }

      private DaggerAppComponent appComponent = DaggerAppComponent.this;
    }

    /**
     * Builder for LWPBaseFragment, keyed by that exact class in the dispatch map.
     */
    private final class LWPBaseFragmentSubcomponentBuilder
        extends LWPBaseFragmentModule.LWPBaseFragmentSubcomponent.LWPBaseFragmentSubcomponentBuilder {
      private LWPBaseFragment fragment;

      @Override
      public AndroidInjector<LWPBaseFragment> build() {
        if (fragment == null) {
          throw new IllegalStateException(LWPBaseFragment.class.getCanonicalName() + " must be set");
        }
        return new LWPBaseFragmentSubcomponentImpl();
      }

      @Override
      public void seedInstance(LWPBaseFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * LWPBaseFragment receives the same four members as its sibling fragments.
     */
    private final class LWPBaseFragmentSubcomponentImpl
        implements LWPBaseFragmentModule.LWPBaseFragmentSubcomponent {
      private LWPBaseFragmentSubcomponentImpl() {}

      @Override
      public void inject(LWPBaseFragment fragment) {
        BaseFragmentInjector.setViewModelFactory(
            fragment, appComponent.viewModelFactoryProvider.get());
        BaseFragmentInjector.setPreferencesManager(fragment, appComponent.getPreferencesManager());
        BaseFragmentInjector.setNavigator(fragment, getNavigator());
        BaseFragmentInjector.setAppManager(fragment, appComponent.managerProvider.get());
      }

      private DaggerAppComponent appComponent = DaggerAppComponent.this;
    }

    /**
     * Builder for the category fragment, following the same seed and null-check rule.
     */
    private final class LWPCategoryFragmentSubcomponentBuilder
            extends LWPCategoryFragmentModule.LWPCategoryFragmentSubcomponent
                .LWPCategoryFragmentSubcomponentBuilder {
      private LWPCategoryFragment fragment;

      @Override
      public AndroidInjector<LWPCategoryFragment> build() {
        if (fragment == null) {
          throw new IllegalStateException(LWPCategoryFragment.class.getCanonicalName() + " must be set");
        }
        return new LWPCategoryFragmentSubcomponentImpl();
      }

      @Override
      public void seedInstance(LWPCategoryFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * The category fragment gets the shared factory and manager plus fresh settings and navigator
     * objects.
     */
    private final class LWPCategoryFragmentSubcomponentImpl
        implements LWPCategoryFragmentModule.LWPCategoryFragmentSubcomponent {
      private LWPCategoryFragmentSubcomponentImpl() {}

      @Override
      public void inject(LWPCategoryFragment fragment) {
        BaseFragmentInjector.setViewModelFactory(
            fragment, appComponent.viewModelFactoryProvider.get());
        BaseFragmentInjector.setPreferencesManager(fragment, appComponent.getPreferencesManager());
        BaseFragmentInjector.setNavigator(fragment, getNavigator());
        BaseFragmentInjector.setAppManager(fragment, appComponent.managerProvider.get());
      }

      private DaggerAppComponent appComponent = DaggerAppComponent.this;
    }

    /**
     * Builder for the fullscreen fragment; build() throws IllegalStateException if nothing was
     * seeded.
     */
    private final class LWPFullscreenFragmentSubcomponentBuilder
            extends LWPFullscreenFragmentModule.LWPFullscreenFragmentSubcomponent
                .LWPFullscreenFragmentSubcomponentBuilder {
      private LWPFullscreenFragment fragment;

      @Override
      public AndroidInjector<LWPFullscreenFragment> build() {
        if (fragment == null) {
          throw new IllegalStateException(LWPFullscreenFragment.class.getCanonicalName() + " must be set");
        }
        return new LWPFullscreenFragmentSubcomponentImpl();
      }

      @Override
      public void seedInstance(LWPFullscreenFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Fullscreen fragment injection, identical in members to the other LWP fragments.
     */
    private final class LWPFullscreenFragmentSubcomponentImpl
        implements LWPFullscreenFragmentModule.LWPFullscreenFragmentSubcomponent {
      private LWPFullscreenFragmentSubcomponentImpl() {}

      @Override
      public void inject(LWPFullscreenFragment fragment) {
        BaseFragmentInjector.setViewModelFactory(
                fragment, appComponent.viewModelFactoryProvider.get());
        BaseFragmentInjector.setPreferencesManager(fragment, appComponent.getPreferencesManager());
        BaseFragmentInjector.setNavigator(fragment, getNavigator());
        // The same ManagerViewModel object the activity's navigators and sibling fragments hold.
        BaseFragmentInjector.setAppManager(fragment, appComponent.managerProvider.get());
      }

      private DaggerAppComponent appComponent = DaggerAppComponent.this;
    }

    /**
     * Builder for the my-content fragment, with the same guard as the others.
     */
    private final class LWPMyContentFragmentSubcomponentBuilder
            extends LWPMyContentFragmentModule.LWPMyContentFragmentSubcomponent
                .LWPMyContentFragmentSubcomponentBuilder {
      private LWPMyContentFragment fragment;

      @Override
      public AndroidInjector<LWPMyContentFragment> build() {
        if (fragment == null) {
          throw new IllegalStateException(LWPMyContentFragment.class.getCanonicalName() + " must be set");
        }
        return new LWPMyContentFragmentSubcomponentImpl();
      }

      @Override
      public void seedInstance(LWPMyContentFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Fills the my-content fragment with the standard four members.
     */
    private final class LWPMyContentFragmentSubcomponentImpl
        implements LWPMyContentFragmentModule.LWPMyContentFragmentSubcomponent {
      private LWPMyContentFragmentSubcomponentImpl() {}

      @Override
      public void inject(LWPMyContentFragment fragment) {
        BaseFragmentInjector.setViewModelFactory(
                fragment, appComponent.viewModelFactoryProvider.get());
        BaseFragmentInjector.setPreferencesManager(fragment, appComponent.getPreferencesManager());
        BaseFragmentInjector.setNavigator(fragment, getNavigator());
        BaseFragmentInjector.setAppManager(fragment, appComponent.managerProvider.get());
      }

      private DaggerAppComponent appComponent = DaggerAppComponent.this;
    }

    /**
     * Builder for the rate dialog fragment; a seeded instance is still required before build().
     */
    private final class RateBottomSheetDialogFragmentSubcomponentBuilder
            extends RateBottomSheetDialogFragmentModule.RateBottomSheetDialogFragmentSubcomponent
                .RateBottomSheetDialogFragmentSubcomponentBuilder {
      private RateBottomSheetDialogFragment fragment;

      @Override
      public AndroidInjector<RateBottomSheetDialogFragment> build() {
        if (fragment == null) {
          throw new IllegalStateException(RateBottomSheetDialogFragment.class.getCanonicalName() + " must be set");
        }
        return new RateBottomSheetDialogFragmentSubcomponentImpl();
      }

      @Override
      public void seedInstance(RateBottomSheetDialogFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Sets members through RateBottomSheetDialogFragment_MembersInjector instead of
     * BaseFragmentInjector.
     */
    private final class RateBottomSheetDialogFragmentSubcomponentImpl
        implements RateBottomSheetDialogFragmentModule.RateBottomSheetDialogFragmentSubcomponent {
      private RateBottomSheetDialogFragmentSubcomponentImpl() {}

      /**
       * Unlike the LWP fragments, this dialog gets no view model factory or navigator, only
       * settings and ManagerViewModel.
       */
      @Override
      public void inject(RateBottomSheetDialogFragment fragment) {
        // Fresh settings manager for the dialog, separate from the activity's.
        RateBottomSheetDialogFragment_MembersInjector.injectSettingsManager(
                fragment, appComponent.getPreferencesManager());
        // Shared ManagerViewModel, the same one that every other target receives.
        RateBottomSheetDialogFragment_MembersInjector.injectAppManager(
                fragment, appComponent.managerProvider.get());
      }

      private DaggerAppComponent appComponent = DaggerAppComponent.this;
    }
  }

  /**
   * Collects the required Application and an optional NetworkModule. build() checks them and
   * passes itself to the component constructor, which reads both fields in initialize().
   */
  public static final class DaggerAppComponentBuilder implements ApplicationComponent.Builder {
    /**
     * Package-visible so initialize() can read it. If nothing has set it, build() supplies a
     * default.
     */
    NetworkModule networkModule;

    /**
     * Required. application() sets it, and build() throws if it is still null.
     */
    Application application;

    private DaggerAppComponentBuilder() {}

    public DaggerAppComponentBuilder(byte b) {
      this();
    }

    @Override
    public ApplicationComponent.Builder application(Application application) {
      // checkNotNull rejects null at once with a NullPointerException, so build() never sees a
      // null passed here.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      // Defaulting happens before the Application check, so a failed build() still leaves a
      // default NetworkModule stored on this builder.
      if (networkModule == null) {
        networkModule = new NetworkModule();
      }
      // The message names android.app.Application, e.g. "android.app.Application must be set".
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      // Each call creates a separate component with its own memoized providers. Two builds would
      // therefore hold two databases, two OkHttp clients and two ManagerViewModels.
      return new DaggerAppComponent(this);
    }
  }
}
