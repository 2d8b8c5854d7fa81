package com.bravavik.newkabao.domain.model.index;

import java.io.Serializable;
import java.util.List;

/**
 * 首页广告卡片：type 为卡片样式（1-11），list 为卡片中的各个广告位
 */
public class IndexAdModel implements Serializable {

    private int type;
    private List<IndexAdInfoModel> list;

    public int getType() {
        return type;
    }

    public List<IndexAdInfoModel> getList() {
        return list;
    }
}
