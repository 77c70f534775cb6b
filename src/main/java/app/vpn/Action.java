package app.vpn;

/**
 * Base of the actions the reducer and the controller hand to ActionTask.
 */
public abstract class Action {
}
