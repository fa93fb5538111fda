/*
 * Room database holding asset and placeholder entities at schema version 1, with no exported
 * schema; callers reach both tables through the generated DAO getter.
 */
package com.veltatix.editor.common.asset.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.asset.AssetDao;
import app.asset.AssetEntity;
import app.asset.PlaceholderEntity;

/**
 * 素材数据库
 */
@Database(entities = {AssetEntity.class, PlaceholderEntity.class}, version = 1, exportSchema = false)
public abstract class AssetDatabase extends RoomDatabase {

    public abstract AssetDao getAssetDao();
}
