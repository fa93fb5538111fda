/*
 * Concrete BitmapHelper that adds no fields or methods beyond the interface.
 */
package app.bridge;

import app.model.BitmapHelper;

public class BitmapHelperImpl implements BitmapHelper {
}
