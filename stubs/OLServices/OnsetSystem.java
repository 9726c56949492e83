// Plain stand-in of the host program's OnsetSystem: only the members the energy assistant calls.
package OLServices;

public class OnsetSystem
{
    public void writeLoggingMessage(String message)
    {
        System.err.println(message);
    }

    /**
     * 1 where the desktop opens files with a command named "open" (macOS, and Linux through the
     * stand-in opener stubs/bin/open), 0 on Windows.
     */
    public static int getPlatform()
    {
        return System.getProperty("os.name").startsWith("Windows") ? 0 : 1;
    }
}
