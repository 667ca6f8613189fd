package unnamed;

// Kinds of the requests queued for the server with a name (Controller.buddyList.addEntry).
public interface Requests
{
    int ADD_BUDDY = 1;
    int BUDDY_ACTION = 2;
}
