package app.sensor;

/** No-op runnable passed to the retry of the sensor frame subscription. */
public final class EmptyRunnable implements Runnable {

    /**
     * Does nothing; the retry only needs a callback to run.
     */
    @Override
    public final void run() {
    }
}
