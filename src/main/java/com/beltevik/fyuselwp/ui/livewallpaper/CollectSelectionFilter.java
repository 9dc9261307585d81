package com.beltevik.fyuselwp.ui.livewallpaper;

import java.util.List;

import com.beltevik.fyuselwp.selection.SelectionRepository;
import com.beltevik.fyuselwp.model.FyuseInfo;

/**
 * Collects all wallpaper infos and the labels of the selected ones.
 */
final class CollectSelectionFilter implements LWPSelectionViewModel.SelectionFilter {

  /**
   * Lists are filled by this filter and owned by the caller; every info is appended, including
   * unselected ones.
   */
  private final List infos;
  private final List selectedKeys;

  CollectSelectionFilter(List infos, List selectedKeys) {
    this.infos = infos;
    this.selectedKeys = selectedKeys;
  }

  /**
   * Adds the info to the list and its label to the selected keys if it is selected,
   * or enabled and not explicitly unselected.
   *
   * @param object A FyuseInfo Object.
   * @return always false.
   */
  @Override public final boolean test(final Object object) {
    final FyuseInfo info = (FyuseInfo) object;
    infos.add(info);
    // An explicit selection wins. An enabled wallpaper counts only while it has not been
    // explicitly unselected, so a user unselection overrides the enabled default.
    if (SelectionRepository.isKeySelected(info) || (info.enabled
        && !SelectionRepository.isKeyUnselected(info))) {
      // Duplicate infos add duplicate labels, since nothing here checks for labels already
      // present.
      selectedKeys.add(info.label);
    }
    return false;
  }
}
