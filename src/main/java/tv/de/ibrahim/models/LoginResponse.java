/*
 * Pairs account details with server details from a login reply; the server accessors are named
 * getServerModel and setServerModel although the field is server_info.
 */
package tv.de.ibrahim.models;

public class LoginResponse {

    private LoginModel user_info;
    private ServerModel server_info;

    public ServerModel getServerModel() {
        return server_info;
    }

    public LoginModel getUser_info() {
        return user_info;
    }

    public void setServerModel(ServerModel serverModel) {
        this.server_info = serverModel;
    }

    public void setUser_info(LoginModel user_info) {
        this.user_info = user_info;
    }

    /**
     * Prints both parts, each through its own toString.
     */
    @Override
    public String toString() {
        return "LoginResponse{" +
                "user_info=" + user_info +
                "'server_info=" + server_info +
                '}';
    }
}
