/*
 * Room data-access interface for assets, declared here without any query methods.
 */
package app.asset;

import androidx.room.Dao;

@Dao
public interface AssetDao {
}
