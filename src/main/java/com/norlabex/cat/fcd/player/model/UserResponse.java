/*
 * Pairs user details with server time data in one response object. The server part is reached
 * through getServerModel and setServerModel although the field is named server_info; both parts
 * start null.
 */
package com.norlabex.cat.fcd.player.model;

public class UserResponse {
    private User user_info;
    private ServerModel server_info;

    @Override
    public String toString() {
        return "UserResponse{" +
                "user_info=" + user_info +
                "'server_info=" + server_info +
                '}';
    }

    public User getUser_info() {
        return user_info;
    }

    public void setUser_info(User user_info) {
        this.user_info = user_info;
    }

    public ServerModel getServerModel(){
        return server_info;
    }

    public void setServerModel(ServerModel serverModel){
        this.server_info = serverModel;
    }

}
