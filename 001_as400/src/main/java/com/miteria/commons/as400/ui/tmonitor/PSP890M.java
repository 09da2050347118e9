/*
 * Holds one row of the PSP890M table in schema ZBNKPRD01 as a plain object with public fields and
 * setters only. TMonitorInspectorService fills instances through Spring's BeanPropertyRowMapper.
 * That mapper calls these setters by matching result-set column names to property names, so a
 * column such as P90CODTRN reaches setP90codtrn, and it does not read the JPA annotations.
 */
package com.miteria.commons.as400.ui.tmonitor;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "PSP890M", schema = "ZBNKPRD01")
public class PSP890M {

    /**
     * Key field: getById in TMonitorInspectorService selects on P90CODTRN and keeps only the first
     * row returned.
     */
    @Id
    @Column(name = "codTrn")
    public String p90codtrn;

    @Column(name = "desc")
    public String p90desc;

    @Column(name = "estado")
    public String p90estado;

    @Column(name = "pgm")
    public String p90pgm;

    /**
     * The six format fields are BigDecimal, so numeric column values keep their exact decimal
     * value with no floating-point rounding.
     */
    @Column(name = "firstInFmt")
    public BigDecimal p90fi1;

    @Column(name = "scndInFmt")
    public BigDecimal p90fi2;

    @Column(name = "thirdInFmt")
    public BigDecimal p90fi3;

    @Column(name = "firstOutFmt")
    public BigDecimal p90fo1;

    @Column(name = "scndOutFmt")
    public BigDecimal p90fo2;

    @Column(name = "thirdOutFmt")
    public BigDecimal p90fo3;

    @Column(name = "trnMon")
    public String p90trnmon;

    public void setP90codtrn(String p90codtrn) {
        this.p90codtrn = p90codtrn;
    }

    public void setP90desc(String p90desc) {
        this.p90desc = p90desc;
    }

    public void setP90estado(String p90estado) {
        this.p90estado = p90estado;
    }

    public void setP90pgm(String p90pgm) {
        this.p90pgm = p90pgm;
    }

    public void setP90fi1(BigDecimal p90fi1) {
        this.p90fi1 = p90fi1;
    }

    public void setP90fi2(BigDecimal p90fi2) {
        this.p90fi2 = p90fi2;
    }

    public void setP90fi3(BigDecimal p90fi3) {
        this.p90fi3 = p90fi3;
    }

    public void setP90fo1(BigDecimal p90fo1) {
        this.p90fo1 = p90fo1;
    }

    public void setP90fo2(BigDecimal p90fo2) {
        this.p90fo2 = p90fo2;
    }

    public void setP90fo3(BigDecimal p90fo3) {
        this.p90fo3 = p90fo3;
    }

    public void setP90trnmon(String p90trnmon) {
        this.p90trnmon = p90trnmon;
    }
}
