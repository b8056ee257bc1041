package com.huawei.it.xinsheng.lib.publics.publics.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;

import z.td.component.utils.LogUtil;

/**
 * A queue of picture uploads run off the main thread, at most maxBitmapCount at a time (1: one
 * after another), taken in FIFO or LIFO order. Subclasses send one picture in
 * {@link #startUpload(String, Object...)}; the tile view of a picture that went up is taken out
 * of the parent layout.
 *
 * @param <T> the subclass, returned by the chained setters
 */
public abstract class BaseImageQueueUpload<T> {

    public enum Type {
        FIFO, LIFO
    }

    /** pictures larger than this (KB) are compressed to it before they are sent */
    protected int MAX_IMAGE = 500;
    protected Activity activity;
    protected ViewGroup parentLayout;
    /** pictures in the current batch */
    protected int picCount;
    /** pictures of the current batch that went up */
    protected int uploadedSize;

    private static final String TAG = "BaseImageQueueUpload";
    private static final float ALPHA_WAITING = 0.5f;

    private final Type saveType;
    private final LinkedBlockingDeque<Task> tasks = new LinkedBlockingDeque<Task>();
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean recycled;

    public BaseImageQueueUpload(int maxBitmapCount, Type saveType) {
        this.saveType = saveType == null ? Type.FIFO : saveType;
        executor = Executors.newFixedThreadPool(Math.max(1, maxBitmapCount));
    }

    /**
     * Sends the picture at path; runs on a worker thread. Returns whether it went up.
     */
    protected abstract boolean startUpload(String path, Object... params);

    /** this, as the subclass type */
    protected abstract T initT();

    public T setActivity(Activity activity) {
        this.activity = activity;
        return initT();
    }

    /** Starts a batch of count pictures. */
    public T setFileCount(int count) {
        picCount = count;
        uploadedSize = 0;
        return initT();
    }

    public T setParentLayout(ViewGroup parentLayout) {
        this.parentLayout = parentLayout;
        return initT();
    }

    /**
     * Queues the picture at path; view is its tile in the parent layout (may be null), params go
     * to startUpload.
     */
    public void upload(String path, View view, Object... params) {
        if (recycled || path == null) {
            return;
        }
        if (view != null) {
            view.setAlpha(ALPHA_WAITING);
        }
        tasks.add(new Task(path, view, params));
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Task task = saveType == Type.LIFO ? tasks.pollLast() : tasks.pollFirst();
                    if (task != null && !recycled) {
                        runTask(task);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            LogUtil.developerLog(TAG, "queue closed");
        }
    }

    private void runTask(final Task task) {
        boolean ok;
        try {
            ok = startUpload(task.path, task.params);
        } catch (Throwable e) {
            LogUtil.developerLog(TAG, "upload failed: " + Log.getStackTraceString(e));
            ok = false;
        }
        final boolean done = ok;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (task.view == null) {
                    return;
                }
                if (done && parentLayout != null && task.view.getParent() == parentLayout) {
                    parentLayout.removeView(task.view);
                } else {
                    task.view.setAlpha(1f);
                }
            }
        });
    }

    /** Drops the pictures still waiting and stops the workers. */
    public void recycle() {
        recycled = true;
        tasks.clear();
        executor.shutdownNow();
    }

    private static class Task {
        final String path;
        final View view;
        final Object[] params;

        Task(String path, View view, Object[] params) {
            this.path = path;
            this.view = view;
            this.params = params;
        }
    }
}
