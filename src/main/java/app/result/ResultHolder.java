package app.result;

import outcome.Result;

public interface ResultHolder<R> {
    Result result();
}
