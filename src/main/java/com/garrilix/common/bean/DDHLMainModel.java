package com.garrilix.common.bean;

import java.util.List;

/** The feed home's data: the user, their balance, the red-packet groups and switches. */
public class DDHLMainModel {
    public static class Result {
        private String userName;
        private Double userMoney;
        private String userPic;
        private String kefuUrl;
        private List<MyList> list;
        private HbTxTask hbTxTask;
        private Integer cpadSwitchMrscjrsy;

        public String getUserName() { return userName; }
        public Double getUserMoney() { return userMoney; }
        public String getUserPic() { return userPic; }
        public String getKefuUrl() { return kefuUrl; }
        public List<MyList> getList() { return list; }
        public HbTxTask getHbTxTask() { return hbTxTask; }
        public Integer getCpadSwitchMrscjrsy() { return cpadSwitchMrscjrsy; }

        /** One red-packet group: its type (1..3), name, and whether the user has opened it. */
        public static class MyList {
            private int type;
            private String name;
            private boolean click;

            public int getType() { return type; }
            public String getName() { return name; }
            public boolean isClick() { return click; }
            public void setClick(boolean click) { this.click = click; }
        }

        /** Withdraw task progress: packets taken and packets needed. */
        public static class HbTxTask {
            private int lqNum;
            private int totalNum;

            public int getLqNum() { return lqNum; }
            public int getTotalNum() { return totalNum; }
        }
    }
}
