/*
 * Declares an empty public class in the alarm package, with no fields or methods.
 */
package app.alarm;

public class AlarmBase {

}
