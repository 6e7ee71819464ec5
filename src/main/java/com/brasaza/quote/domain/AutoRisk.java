package com.brasaza.quote.domain;

/**
 * 车险险种 (an element of AutoInsure.risks; no member of it is used)
 * 
 */
public class AutoRisk {

}
