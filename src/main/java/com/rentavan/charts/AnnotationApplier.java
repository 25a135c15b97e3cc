/*
 * Notifies with the Annotation given at construction by calling the handler's applyTo on it. Every
 * instance returns the same static sharedType key, so all appliers share one event type.
 */
package com.rentavan.charts;

/**
 * EventNotifier subclass which passes its Annotation to an AnnotationHandler.
 */
class AnnotationApplier extends EventNotifier<AnnotationApplier.AnnotationHandler> {
    static final EventKey sharedType = new EventKey();

    private final Annotation annotation;

    AnnotationApplier(Annotation annotation) {
        this.annotation = annotation;
    }

    @Override
    EventKey eventKey() {
        return sharedType;
    }

    @Override
    void fire(AnnotationHandler handler) {
        handler.applyTo(annotation);
    }

    interface AnnotationHandler extends EventHandler {
        void applyTo(Annotation annotation);
    }
}
