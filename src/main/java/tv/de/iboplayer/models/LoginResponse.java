/*
 * Holds a login reply's user_info and server_info objects. With no annotations, Gson matches those
 * field names directly, while the accessors for server_info are named getServerModel and
 * setServerModel.
 */
package tv.de.iboplayer.models;

import tv.de.ibrahim.models.LoginModel;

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

    public void setUser_info(LoginModel userInfo) {
        this.user_info = userInfo;
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
                "user_info=" + user_info +
                "\'" + "server_info=" + server_info +
                '}';
    }
}
