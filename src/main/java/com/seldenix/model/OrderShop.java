/*
 * Bean for one pay order. Only order_pay and money_sum have getters, and NetHelper.payUrl sends
 * just those two; the role and server fields have setters only.
 */
package com.seldenix.model;

/**
 * The order that the pay page pays, as the game handed it in.
 */
public class OrderShop {
    /**
     * The game's order id, sent as "order_pay" in the pay_url request.
     */
    private String order_pay;
    private String isDynamicPay;
    private String subject;
    private String extra_param;
    private int roleGrade;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * The amount kept as a string, the way Matrix.pay receives it; sent unchanged as "money_sum".
     */
    private String money_sum;

    public String getOrder_pay() {
        return order_pay;
    }

    public void setOrder_pay(String order_pay) {
        this.order_pay = order_pay;
    }

    public void setIsDynamicPay(String isDynamicPay) {
        this.isDynamicPay = isDynamicPay;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setExtra_param(String extra_param) {
        this.extra_param = extra_param;
    }

    public void setRoleGrade(int roleGrade) {
        this.roleGrade = roleGrade;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getMoney_sum() {
        return money_sum;
    }

    public void setMoney_sum(String money_sum) {
        this.money_sum = money_sum;
    }
}
