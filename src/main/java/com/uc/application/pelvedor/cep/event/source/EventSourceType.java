package com.uc.application.pelvedor.cep.event.source;

/** Where an event for the worker's event processing came from: the user tracking stats. */
public enum EventSourceType {
    UT
}
