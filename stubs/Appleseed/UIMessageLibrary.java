// Plain stand-in of the host program's message table: holds the one message the energy assistant asks for.
package Appleseed;

import java.util.Map;

public class UIMessageLibrary
{
    private static final Map<Integer, String> MESSAGES = Map.of(828, "Help");

    public static String getMessage(int id)
    {
        return MESSAGES.get(id);
    }
}
