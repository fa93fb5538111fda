/*
 * Abstract FeatureService base that adds no members; subclasses supply the behaviour.
 */
package app.bridge;

import app.model.FeatureService;

public abstract class FeatureServiceBase implements FeatureService {
}
