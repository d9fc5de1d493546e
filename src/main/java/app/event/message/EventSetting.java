/*
 * Declares an empty public class that holds no fields, methods or state.
 */
package app.event.message;

public class EventSetting {
}
