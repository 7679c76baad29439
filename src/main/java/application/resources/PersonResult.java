/*
 * Response holder pairing a message and error code with Person results.
 */
package application.resources;

import java.util.ArrayList;

public class PersonResult {
    public String message;
    public int errCode;
    public ArrayList<Person> resource ;
}
