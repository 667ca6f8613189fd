package unnamed;

// The login checks made before anything is sent: a name of more than 2 characters, and a password
// of more than 3 characters that is not the name.
public final class NameValidator
{
    public static boolean isValidPair(String name, String password)
    {
        return password.length() > 3 && !password.equals(name);
    }

    public static boolean isValidName(String name)
    {
        return name.length() > 2;
    }
}
