// Stand-in for the pay platform's plug-in base: the calls the platform makes on a pay plug-in.
package com.elvano.su.platform.utils;

import android.app.Activity;
import android.content.Intent;

import com.mellerel.framework.data.GameData;

public abstract class BasePlugin {
    public abstract void init(Activity activity);

    public abstract void checkVersion();

    public abstract void loginMode2(GameData gameData);

    public abstract void logout(GameData gameData);

    public abstract void pay(int amount, String productId, String productName, String productDesc, String pointRate,
            String pointName, String orderTitle, String customData, int channelId, GameData gameData);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data, GameData gameData);

    public abstract void onEnterGame(GameData gameData);

    public abstract void onResumeGame(GameData gameData);

    public abstract void onDestroy();

    public abstract void callOtherFunction(String functionName, String functionParam);

    public abstract void exit(GameData gameData);

    public abstract void setActivity(Activity activity);

    public abstract int getLogoutType();
}
