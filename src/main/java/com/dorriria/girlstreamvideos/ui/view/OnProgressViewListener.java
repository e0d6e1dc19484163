/*
 * Callbacks that a CircleProgressBar makes while its timed progress runs.
 */
package com.dorriria.girlstreamvideos.ui.view;

public interface OnProgressViewListener {
    void onFinish();

    void onProgressUpdate(float progress);
}
