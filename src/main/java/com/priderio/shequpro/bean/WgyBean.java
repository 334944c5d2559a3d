package com.priderio.shequpro.bean;

import java.io.Serializable;

/**
 * 网格员身份（employeeList 中的 wgy）；只看是否为空
 */
public class WgyBean implements Serializable {
}
