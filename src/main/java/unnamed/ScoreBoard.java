/*
 * Stores the login as 40 raw bytes, the name buffer then the passcode buffer, and read takes them
 * back in that same order into the existing arrays.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

// The saved online login: name and passcode, 0-terminated in fixed 20-byte buffers.
public final class ScoreBoard
{
    public static final class Login
    {
        public byte[] loginName = new byte[20];
        public byte[] passcode = new byte[20];
    }

    public Login credentials = new Login();

    public final void write(DataOutputStream out) throws java.io.IOException
    {
        out.write(credentials.loginName);
        out.write(credentials.passcode);
    }

    public final void read(DataInputStream in) throws java.io.IOException
    {
        // readFully fills all 20 bytes or throws EOFException when the stream ends sooner.
        in.readFully(credentials.loginName);
        in.readFully(credentials.passcode);
    }
}
