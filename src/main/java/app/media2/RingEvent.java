/*
 * An empty marker interface for ring events; it declares no members.
 */
package app.media2;

public interface RingEvent {}
