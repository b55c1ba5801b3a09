package app.sensor;

import app.device.DeviceTask;

import p1.Scheduler;

public final class EmptyFrameHandler extends DeviceTask.ReplyObserver {

    /**
     * Ignores every reply.
     */
    @Override
    public final void onReply(Scheduler frame) {
    }
}
