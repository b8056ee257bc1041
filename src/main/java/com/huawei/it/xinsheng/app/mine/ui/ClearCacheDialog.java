/*
 * Clears the app's caches and reports how much is cached. startClearCache first empties Glide's
 * memory cache on the caller's thread. A new thread then sends message 0 to the handler, deletes
 * the cache directories, Glide's disk cache, the cache database rows and the in-memory caches,
 * broadcasts CLEAR_H5_CACHE, and sends message 1. getCacheSize is static and independent of the
 * clearing.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.content.Context;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.huawei.it.xinsheng.lib.publics.publics.config.FilePath;
import com.huawei.it.xinsheng.lib.publics.publics.nosql.Cache;
import com.huawei.it.xinsheng.lib.publics.video.util.UnitFormatUtils;

import java.io.File;

import z.td.component.constant.Broadcast;
import z.td.component.holder.adapter.cache.ILruReqDataCache;
import z.td.component.utils.FileUtil;
import z.td.zpublic.db.DbEngine;
import z.td.zpublic.db.engine.ZDataEngineAble;

public class ClearCacheDialog
{

	private Context context;
	private Handler handler;

	public ClearCacheDialog(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 开始清楚缓存
	 */
	public void startClearCache()
	{
		// Glide requires clearMemory on the main thread and clearDiskCache off it, which is why
		// the two calls run on different threads.
		Glide.get(context).clearMemory();
		new Thread()
		{
			@Override
			public void run()
			{
				handler.sendEmptyMessage(0);
				clearCache();
				handler.sendEmptyMessage(1);
			}
		}.start();

	}

	/**
	 * 此方法运行在子线程中
	 */
	private void clearCache()
	{
		FileUtil.deleteDir(context.getCacheDir().getAbsolutePath());
		FileUtil.deleteDir(new File(FilePath.XS_PATH, "Cache").getAbsolutePath());
		Glide.get(context).clearDiskCache();
		ZDataEngineAble cacheDaoAble = DbEngine.getCacheDb(context);
		cacheDaoAble.delAllData();
        ILruReqDataCache.get().clear();
		Cache.clear();
		Broadcast.CLEAR_H5_CACHE.send();
	}


	/**
	 * 获取缓存大小
	 *
	 * @return 格式化后的缓存大小
	 */
	public static String getCacheSize(Context context)
	{
		// Adds up the cache database, both cache directories and the Cache database file, minus
		// 16384 bytes taken off the database length; a negative total is shown as 0.
		long size = FileUtil.getDirFileLength(context.getDatabasePath("z_cache.db")) - (long)Math.pow(2, 14) +
				FileUtil.getDirFileLength(context.getCacheDir()) +
				FileUtil.getDirFileLength(new File(FilePath.XS_PATH, "Cache")) +
				FileUtil.getDirFileLength(new File(Cache.DB_FILE_PATH));
		return UnitFormatUtils.readableFileSize(Math.max(size, 0));
	}


}
