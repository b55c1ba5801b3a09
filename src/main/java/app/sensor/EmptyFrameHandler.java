/*
 * Reply observer whose onReply leaves the received frame unused.
 */
package app.sensor;

import app.device.DeviceTask;

import app.dte.link.Frame;

public final class EmptyFrameHandler extends DeviceTask.ReplyObserver {

    @Override
    public final void onReply(Frame frame) {
    }
}
