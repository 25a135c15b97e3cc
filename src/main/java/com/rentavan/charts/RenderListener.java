package com.rentavan.charts;

/**
 * Told when the GL renderer has rendered a frame that needs another.
 */
interface RenderListener {
    /**
     * Lets the owner schedule the further frame.
     */
    void onAnotherFrameNeeded();
}
