package com.bravavik.newkabao.domain.model.mine.machine;

import java.io.Serializable;

/**
 * 可选的刷卡器类型
 */
public class MachineManageBean implements Serializable {

    private String main;//正在使用：1 ；未使用：0
    private String type;//机具类型（posType）
    private String img;//机具图片

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }
}
