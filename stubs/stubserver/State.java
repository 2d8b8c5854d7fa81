// Part of the stand-in server: everything it knows, kept in memory.
package stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class State {

    /** An account: the MD5 of its login password as CMD sends it, and its session keys. */
    public static class User {
        public final String mobile;
        public String pwdMd5;

        User(String mobile, String pwdMd5) {
            this.mobile = mobile;
            this.pwdMd5 = pwdMd5;
        }
    }

    /** The newest app version offered by AppVersion_upgrade. */
    public String latestVersion = "9.0.3";
    public String latestVersionNote = "修复已知问题";
    /** Where the welcome ad links to; empty for no link. */
    public String welcomeLink = "";

    public final Map<String, User> users = new HashMap<>();
    private final Map<String, User> lkeys = new HashMap<>();

    public User addUser(String mobile, String pwdMd5) {
        User user = new User(mobile, pwdMd5);
        users.put(mobile, user);
        return user;
    }

    /** Starts a session for the user; returns its lkey. */
    public String login(User user) {
        String lkey = UUID.randomUUID().toString().replace("-", "");
        lkeys.put(lkey, user);
        return lkey;
    }

    public void logout(String lkey) {
        lkeys.remove(lkey);
    }

    public User userByLkey(String lkey) {
        return lkey == null ? null : lkeys.get(lkey);
    }
}
