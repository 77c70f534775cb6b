package app.proxy;

/**
 * Result of reading the always-on journal: Ok, Corrupt, UnknownSchema or LoadEmpty.
 */
public abstract class JournalEntry {
}
