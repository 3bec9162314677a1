/*
 * Label-carrying message enums, plus state enums without labels. In TipsMessageType the label text
 * sometimes differs from the constant name: UserStartTheOrder carries "UserConfirmTheOrder",
 * IolHeartBeat carries "IolHeartBreak", and BaiduPreCharge, BalanceCheckResult and MicroOrderMsg
 * use lower-case or longer text. Matching must therefore use getLabel(), not name().
 */
package com.te.iol8.telibrary.cons;

public class ImEnum {


    /**
     * Here each label equals its constant name.
     */
    public enum MessageType {
        Image("Image"),
        Text("Text"),
        Voice("Voice"),
        TipsMessage("TipsMessage");
        private String label;

        MessageType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }


    }


    public enum TipsMessageType {
        ReCallUser("ReCallUser"),
        isSupportVoice("isSupportVoice"),
        orderMsg("orderMsg"),
        TimeoutStartCancel("TimeoutStartCancel"),
        FinishabNormalCall("FinishabNormalCall"),
        IHungUpTheCall("IHungUpTheCall"),
        TranserIsCallingTheUser("TranserIsCallingTheUser"),
        BuilldCallLineError("BuilldCallLineError"),
        UserUseVoiceCallingTranslator("UserUseVoiceCallingTranslator"),
        TransnerInfoJsonStr("TransnerInfoJsonStr"),
        TransaltorAcceptedOrder("TransaltorAcceptedOrder"),
        UserCancelTheOrder("UserCancelTheOrder"),
        IkillTheApp("IkillTheApp"),
        Iam30sTimeOut("Iam30sTimeOut"),
        UserStartTheOrder("UserConfirmTheOrder"),
        IolHeartBeat("IolHeartBreak"),

        BaiduPreCharge("baiduPreCharge"),    //发送百度预扣费
        //        用户离开（或重新进入）当前频道
        UserExitAgora("UserExitAgora"),
        //        企业版减免预扣费用提示语
        BalanceCheckResult("balanceCheckResult"),
        //微商留言提示语
        MicroOrderMsg("microOrderLeaveMsg");

        private String label;

        TipsMessageType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

    }

    /**
     * Four presence states in the same order as the int codes 0 to 3 in UserState.
     */
    public enum IMState {
        ONLINE,
        BUSY,
        OFFLINE,
        UNAVAILABLE
    }

    /**
     * 心跳断开 异常/正常
     */
    public enum FinshType {
        Sever,
        TimeOut
    }
}
