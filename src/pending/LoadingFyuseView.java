/*
 * Temporary, from the app issue: stands in for src/main/java/.../viewer/view/LoadingFyuseView.java
 * (on the exclude list with the real FyuseView) so that the app's RemoteAppFyuseView compiles on
 * the placeholder FyuseView. The view issue deletes it with the other files of src/pending.
 */
package com.beltevik.sdk.viewer.view;

import android.content.Context;
import android.util.AttributeSet;

public class LoadingFyuseView extends FyuseView {

  public LoadingFyuseView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LoadingFyuseView(Context context) {
    super(context);
  }
}
