/*
 * The three grant kinds a RingGrant carries: none, present or answer.
 */
package app.media2;

public enum GrantKind {
  NONE,
  PRESENT,
  ANSWER,
}
