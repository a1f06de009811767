// Part of the legacy Places stand-in (com.google.android.gms.location.places, not served): a PendingResult whose
// work (a query of the local backend) runs once on a background thread. await() blocks for it; a result callback
// is called on the main thread. A failed, interrupted, timed-out or cancelled request gives a result whose status
// says so.
package com.google.android.gms.location.places;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Starts its callable once, on a shared cached pool, at the first await or setResultCallback; each
 * setResultCallback then takes another pool thread that waits for the result, and a cancel() made
 * before delivery drops the callback.
 */
final class LocalPendingResult<R extends Result> extends PendingResult<R> {

    /** Makes the result that stands for a request that ended with this status. */
    interface Failure<R> {
        R result(Status status);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final FutureTask<R> work;
    private final Failure<R> failure;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    LocalPendingResult(Callable<R> work, Failure<R> failure) {
        this.work = new FutureTask<>(work);
        this.failure = failure;
    }

    private synchronized void start() {
        if (!started) {
            started = true;
            EXECUTOR.execute(work);
        }
    }

    @Override
    public R await() {
        start();
        try {
            // Every await returns the same finished result again, unlike Play services'
            // PendingResult, which throws IllegalStateException once its result has been consumed.
            return work.get();
        } catch (CancellationException e) {
            return failure.result(Status.RESULT_CANCELED);
        } catch (InterruptedException e) {
            return failure.result(Status.RESULT_INTERRUPTED);
        } catch (ExecutionException e) {
            return failure.result(new Status(CommonStatusCodes.NETWORK_ERROR, String.valueOf(e.getCause())));
        }
    }

    @Override
    public R await(long time, TimeUnit unit) {
        start();
        try {
            return work.get(time, unit);
        } catch (CancellationException e) {
            return failure.result(Status.RESULT_CANCELED);
        } catch (InterruptedException e) {
            return failure.result(Status.RESULT_INTERRUPTED);
        } catch (TimeoutException e) {
            return failure.result(Status.RESULT_TIMEOUT);
        } catch (ExecutionException e) {
            return failure.result(new Status(CommonStatusCodes.NETWORK_ERROR, String.valueOf(e.getCause())));
        }
    }

    @Override
    public void cancel() {
        work.cancel(true);
    }

    @Override
    public boolean isCanceled() {
        return work.isCancelled();
    }

    @Override
    public void setResultCallback(final ResultCallback<? super R> callback) {
        start();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final R result = await();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCanceled()) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setResultCallback(final ResultCallback<? super R> callback, final long time, final TimeUnit unit) {
        start();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final R result = await(time, unit);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCanceled()) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        });
    }
}
