/*
 * Streaming-control callbacks: two filter changes carrying an int type, plus six actions without
 * arguments.
 */
package com.ixravel.xblive.interfaces;

public interface StreamerFilterChangeEvent {
    void HrFilterChange(int type);
    void MpFilterChange(int type);
    void openLianMai();
    void openFilter();
    void liveMission();
    void flashOpen();
    void adviseFilter();
    void switchCamear();
}
