/*
 * Carries one user's account data as a mutable bean: identity and contact strings, a verification
 * code, an image-code flag, the cloud-service expiry and remaining-time fields, a cloud state code
 * and a nested balance object. The setters store values as given, with no conversion or checking,
 * so any string field may be null unless a caller set it. Only cloudState has a non-null default.
 * remain, needImageCode and the nested balance fall back to the Java defaults of 0, false and
 * null.
 */
package com.dorraria.onemini.account.bean;

/**
 * 功能描述： 用户信息
 */
public class UserInfoBean {

    private String userId; // 	用户id
    private String phone; // 	手机号
    private String email; // 	邮箱
    private String identifyingCode; //验证码
    private String nickName;// 昵称
    private String countryCode; //国家码
    private String bluetoothId; // 绑定id
    private String headIcon; //头像
    private String dataStatus; //有效状态
    private String createTime; // 创建时间
    private String imId; // 第三方通信使用的username
    /**
     * Defaults to false until setNeedImageCode is called.
     */
    private boolean needImageCode; //是否需要输入图片验证码
    /**
     * Null until set, so a caller must check for null before reading the balance through it.
     */
    private UserBalanceResponseBean userBalanceResponse;//账户余额
    /**
     * Kept as an unparsed string; remain below is a separate long, and nothing in this class keeps
     * the two consistent.
     */
    private String expirationTime ; //云服务到期时间
    /**
     * A primitive long, so it reads 0 when never set, not null; this class does not fix its unit.
     */
    private long remain ; //剩余时间
    /**
     * This flag and the two after it are strings, not booleans; this class does not fix how their
     * values are encoded.
     */
    private String lastMothFlag ; //是否剩余一个月时间
    private String lastMothLeftDays ; //剩余一个月时间剩余的天数
    private String afterSixMonthFlag ; //是否放弃了去续费
    /**
     * Starts as an empty string, so getCloudState returns "" rather than null before a state is
     * set; "" matches none of the codes 0 to 6.
     */
    private String cloudState ="" ; //云服务状态

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public long getRemain() {
        return remain;
    }

    public void setRemain(long remain) {
        this.remain = remain;
    }

    public String getLastMothFlag() {
        return lastMothFlag;
    }

    public void setLastMothFlag(String lastMothFlag) {
        this.lastMothFlag = lastMothFlag;
    }

    public String getLastMothLeftDays() {
        return lastMothLeftDays;
    }

    public void setLastMothLeftDays(String lastMothLeftDays) {
        this.lastMothLeftDays = lastMothLeftDays;
    }

    public String getAfterSixMonthFlag() {
        return afterSixMonthFlag;
    }

    public void setAfterSixMonthFlag(String afterSixMonthFlag) {
        this.afterSixMonthFlag = afterSixMonthFlag;
    }

    /**
     * 0 1 2 3 4 5 6(表示分别表示各状态，初始状态、备份中、恢复中、暂停备份、已经备份、暂停恢复、已经恢复)
     * @return
     */
    public String getCloudState() {
        return cloudState;
    }

    /**
     * Accepts any string, including null or a value outside 0 to 6; nothing checks the code.
     */
    public void setCloudState(String cloudState) {
        this.cloudState = cloudState;
    }

    public String getBluetoothId() {
        return bluetoothId;
    }

    public void setBluetoothId(String bluetoothId) {
        this.bluetoothId = bluetoothId;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getIdentifyingCode() {
        return identifyingCode;
    }

    public void setIdentifyingCode(String identifyingCode) {
        this.identifyingCode = identifyingCode;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public boolean isNeedImageCode() {
        return needImageCode;
    }

    public void setNeedImageCode(boolean needImageCode) {
        this.needImageCode = needImageCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public UserBalanceResponseBean getUserBalanceResponse() {
        return userBalanceResponse;
    }

    public void setUserBalanceResponse(UserBalanceResponseBean userBalanceResponse) {
        this.userBalanceResponse = userBalanceResponse;
    }

    /**
     * Static nested holder for balance data; because it is static it holds no reference to an
     * enclosing UserInfoBean and can be built on its own.
     */
    public static class UserBalanceResponseBean {
        /**
         * Separate from the outer bean's dataStatus; nothing links the two.
         */
        private String dataStatus;

        /**
         * An int that defaults to 0, so an unset balance cannot be told apart from a zero balance.
         */
        private int userBalance;
        private String lastChargeTime;
        private String lastChargeId;

        public String getDataStatus() {
            return dataStatus;
        }

        public void setDataStatus(String dataStatus) {
            this.dataStatus = dataStatus;
        }

        public String getLastChargeId() {
            return lastChargeId;
        }

        public void setLastChargeId(String lastChargeId) {
            this.lastChargeId = lastChargeId;
        }

        public String getLastChargeTime() {
            return lastChargeTime;
        }

        public void setLastChargeTime(String lastChargeTime) {
            this.lastChargeTime = lastChargeTime;
        }

        public int getUserBalance() {
            return userBalance;
        }

        public void setUserBalance(int userBalance) {
            this.userBalance = userBalance;
        }
    }
}
