package model;

/** A service of the assistant that is looked up by the interface extending this one. */
public interface BaseService {
}
