package com.tutk.kalaymodule;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Collects what the module reports on its own threads, for a test to wait on. */
public class Results<T> {

    private final LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<>();

    public void add(T value) {
        queue.add(value);
    }

    /** The next result, waiting up to the given seconds. */
    public T next(int seconds) throws InterruptedException {
        T value = queue.poll(seconds, TimeUnit.SECONDS);
        assertNotNull("no result in " + seconds + " s", value);
        return value;
    }

    public T next() throws InterruptedException {
        return next(20);
    }

    /** Nothing more is reported within the given milliseconds. */
    public void none(int millis) throws InterruptedException {
        T value = queue.poll(millis, TimeUnit.MILLISECONDS);
        assertNull("unexpected " + value, value);
    }
}
