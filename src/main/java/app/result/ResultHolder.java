package app.result;

public interface ResultHolder<R> {
    R get();
}
