/*
 * Empty Room entity class that declares no fields and so no columns.
 */
package app.asset;

import androidx.room.Entity;

@Entity
public class PlaceholderEntity {
}
