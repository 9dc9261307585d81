/*
 * Wires the real database, API service and selection repository to a local content server on port
 * 8642, then checks what LWPSelectionViewModel and the repository publish through LiveData.
 * Loading runs on executors, so await polls the main looper until a value passes a predicate.
 * Selection state lives in static SelectionRepository members, so tearDown clears it after letting
 * queued disk work run, stopping the server and closing the database. labels turns each list into
 * a sorted set of labels, so comparisons do not depend on list order.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;

import com.beltevik.fyuselwp.AppExecutors;
import com.beltevik.fyuselwp.api.ApiService;
import com.beltevik.fyuselwp.db.LiveWallpaperDb;
import com.beltevik.fyuselwp.di.NetworkModule;
import com.beltevik.fyuselwp.di.ProvideLiveWallpaperDbFactory;
import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.model.Resource;
import com.beltevik.fyuselwp.model.Status;
import com.beltevik.fyuselwp.selection.RepositoryFactory;
import com.beltevik.fyuselwp.selection.SelectionRepository;

import contentserver.ContentServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The wallpaper lists from the content server stand-in through the database to the view model. */
@RunWith(RobolectricTestRunner.class)
public class LWPSelectionViewModelTest {
  /**
   * One executor set shared by the repository and the view model; tearDown also queues on its disk
   * executor.
   */
  private final AppExecutors executors = new AppExecutors();
  private ContentServer server;
  private LiveWallpaperDb db;
  private SelectionRepository repository;

  /**
   * Every test calls this first; tearDown expects server and db to be set.
   */
  private void start(File data) {
    server = ContentServer.start(8642, data);
    Application app = RuntimeEnvironment.getApplication();
    db = new ProvideLiveWallpaperDbFactory(() -> app).get();
    ApiService api = new NetworkModule().provideApiService();
    // Each dependency is handed over as a supplier lambda, the shape the factory's constructor
    // takes.
    repository = new RepositoryFactory(() -> executors, db::liveWallpaperDao, db::wallpaperDao,
        db::categoryDao, () -> api).get();
  }

  @After public void tearDown() throws Exception {
    // Queues a countdown on the disk executor and waits up to five seconds for it to run, so disk
    // work the test queued earlier gets its turn before the database closes; the await's result is
    // not checked.
    CountDownLatch drained = new CountDownLatch(1);
    executors.diskIO.execute(drained::countDown);
    drained.await(5, TimeUnit.SECONDS);
    server.stop();
    db.close();
    // Selections are static and would otherwise carry over into the next test.
    SelectionRepository.clearSelections();
  }

  @Test public void firstLoadFetchesAndStoresLaterLoadServesTheDatabaseAndRefreshes() throws Exception {
    start(ContentServer.DATA);
    LWPSelectionViewModel viewModel = new LWPSelectionViewModel(executors, repository);
    List<Resource<List<FyuseInfo>>> seen = new ArrayList<>();
    // Records every emission in order, so the states along the way can be checked, not just the
    // last one.
    viewModel.wallpapers.observeForever(seen::add);
    // A do-nothing observer keeps the map LiveData active so it computes; it is held in a variable
    // so it can be removed at the end.
    Observer<Resource<HashMap<FyuseItem, List<FyuseInfo>>>> mapObserver = value -> { };
    viewModel.wallpapersByCategory.observeForever(mapObserver);

    assertEquals("[lwp001, lwp002, lwp003, lwp004, vvpeqb27a5]",
        labels(await(viewModel.wallpapers, r -> r.status == Status.SUCCESS).data));
    assertEquals(Resource.loading(Collections.emptyList()), seen.get(1)); // the empty database
    Map<FyuseItem, List<FyuseInfo>> byCategory =
        await(viewModel.wallpapersByCategory, r -> r.data != null && r.data.size() == 2).data;
    for (FyuseItem category : byCategory.keySet()) {
      // lwp004 belongs to both categories: Nature holds three wallpapers, the other category two.
      assertEquals(category.fyuseName.equals("Nature") ? "[lwp001, lwp002, lwp004]" : "[lwp003, lwp004]",
          labels(byCategory.get(category)));
    }
    // Nothing was selected: storing the list selected the default wallpaper, which the next load shows.
    assertEquals(0, viewModel.countSelected());

    seen.clear();
    viewModel.reload();
    // reload starts a new round of emissions, collected afresh because seen was cleared.
    await(viewModel.wallpapers, r -> r.status == Status.SUCCESS);
    assertEquals(Status.LOADING, seen.get(1).status);
    // The loading state already carries all five rows read from the database.
    assertEquals(5, seen.get(1).data.size()); // served from the database before the refresh
    // Two list requests in total: the first load and the refresh after reload.
    assertEquals(2, Collections.frequency(server.requests(), "GET /lists/files"));
    // After reloading, the stored default counts as one selection.
    assertEquals(1, viewModel.countSelected());
    SelectionRepository.updateKeySelection("vvpeqb27a5", false); // the user unselects the default
    assertEquals(0, viewModel.countSelected());

    // Once nobody watches the map, none of the maps built for each wallpaper list watches the categories.
    viewModel.wallpapersByCategory.removeObserver(mapObserver);
    assertFalse(viewModel.categories.hasObservers());
  }

  @Test public void serverErrorSurfacesItsMessage() throws Exception {
    start(new File("target")); // a data folder without lists
    // KeysResource is an inner class, so it is built through the repository instance; its result
    // is observed directly, without a view model.
    LiveData<Resource<List<FyuseInfo>>> result = repository.new KeysResource(executors).result;
    result.observeForever(value -> { });
    // The error keeps an empty list as data and carries the server's message.
    assertEquals(new Resource<>(Status.ERROR, Collections.emptyList(), "no such list: files"),
        await(result, r -> r.status != Status.LOADING));
  }

  @Test public void selectionRulesAndApply() throws Exception {
    start(ContentServer.DATA);
    LWPSelectionViewModel viewModel = new LWPSelectionViewModel(executors, repository);
    viewModel.wallpapersByCategory.observeForever(value -> { });
    // Both LiveData are observed so they stay active and keep computing.
    viewModel.categories.observeForever(value -> { });
    Map<FyuseItem, List<FyuseInfo>> byCategory = await(viewModel.wallpapersByCategory,
        r -> r.data != null && r.data.size() == 2 && !r.data.values().iterator().next().isEmpty()).data;
    FyuseItem nature = null;
    // Keeps the last match; it stays null if no category is named Nature.
    for (FyuseItem category : byCategory.keySet()) {
      nature = category.fyuseName.equals("Nature") ? category : nature;
    }
    FyuseInfo lwp003 = null;
    for (FyuseInfo wallpaper : viewModel.wallpapers.getValue().data) {
      lwp003 = wallpaper.label.equals("lwp003") ? wallpaper : lwp003;
    }

    // Tri-state: no choice recorded, then selected, then unselected.
    assertNull(SelectionRepository.keySelectionState(lwp003));
    SelectionRepository.updateKeySelection("lwp003", true);
    assertTrue(SelectionRepository.keySelectionState(lwp003));
    assertEquals(1, viewModel.countSelected());
    SelectionRepository.updateKeySelection("lwp003", false);
    assertFalse(SelectionRepository.keySelectionState(lwp003));
    // A wallpaper explicitly unselected is no longer visible.
    assertFalse(LWPSelectionViewModel.isWallpaperVisible(lwp003));
    assertEquals(0, viewModel.countSelected());

    // A category takes its wallpapers along, the unselected one stays out.
    viewModel.setCategoryEnabled(nature, true);
    assertTrue(LWPSelectionViewModel.isCategoryVisible(nature));
    // Enabling Nature counts its three wallpapers as selected.
    assertEquals(3, viewModel.countSelected());
    // The enabled category is a pending change until it is applied.
    assertTrue(LWPSelectionViewModel.hasChanges());

    Resource<List<FyuseInfo>> before = viewModel.wallpapers.getValue();
    // Copies of the current lists go to the repository, and the filter makes it clear and reload
    // the view model when done.
    repository.applySelections(new ArrayList<>(viewModel.categories.getValue().data),
        new ArrayList<>(before.data), new ClearAndReloadFilter(viewModel));
    // The identity check skips the value read before applying, so only a new emission ends the
    // wait.
    List<FyuseInfo> stored = await(viewModel.wallpapers, r -> r != before && r.status == Status.SUCCESS).data;
    assertFalse(LWPSelectionViewModel.hasChanges());
    assertTrue(SelectionRepository.getSelectedIds().isEmpty());
    // Only enabled rows count: Nature's three plus the default.
    assertEquals("[lwp001, lwp002, lwp004, vvpeqb27a5]", labels(stored, true));
    FyuseItem storedNature = await(viewModel.categories, r -> r.status == Status.SUCCESS).data.get(0);
    // The first stored category is expected to be saved as selected.
    assertTrue(storedNature.selected);
  }

  private static String labels(List<FyuseInfo> infos) {
    return labels(infos, false);
  }

  private static String labels(List<FyuseInfo> infos, boolean enabledOnly) {
    // A TreeSet sorts the labels and drops repeats, so the result reads like "[lwp001, lwp002]"
    // whatever the list order.
    TreeSet<String> labels = new TreeSet<>();
    for (FyuseInfo info : infos) {
      if (!enabledOnly || info.enabled) {
        labels.add(info.label);
      }
    }
    return labels.toString();
  }

  private static <T> T await(LiveData<T> data, Predicate<T> done) throws InterruptedException {
    // At most 500 rounds of 10 ms, about five seconds.
    for (int i = 0; i < 500; i++) {
      ShadowLooper.idleMainLooper();
      // Null values are skipped, so predicates may dereference the value freely.
      if (data.getValue() != null && done.test(data.getValue())) {
        return data.getValue();
      }
      Thread.sleep(10);
    }
    // The message carries the last value seen, to show where loading stopped.
    throw new AssertionError("timed out at " + data.getValue());
  }
}
