/*
 * Concrete GeneralModel that declares no members of its own.
 */
package app.bridge;

import app.model.GeneralModel;

public class GeneralModelImpl implements GeneralModel {
}
