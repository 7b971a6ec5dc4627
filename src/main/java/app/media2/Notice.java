/*
 * A marker interface for notice values; DEFAULT exposes the shared CommandParser instance.
 */
package app.media2;

public interface Notice {
  CommandParser DEFAULT = CommandParser.INSTANCE;
}
