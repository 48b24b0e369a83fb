package com.cyteren.moocsapp.bean;

/**
 * The reply of member/updatePersonal.do, which UserInfosActivity reads as PersonalBean.
 */
public class EditInfoBean extends PersonalBean {
}
