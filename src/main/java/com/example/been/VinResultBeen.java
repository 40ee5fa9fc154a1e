/*
 * Holds thirty-one string fields, each with a getter and a setter that read or assign the field
 * directly, with no checks, trimming or conversion. Nothing ties one field to another, so they can
 * be filled in any order and any subset can be left unset.
 */
package com.example.been;

public class VinResultBeen
{	
	/**
	 * Every field starts as null and stays null until its setter runs, so callers must be ready
	 * for null from any getter. An empty string and null stay distinct, because no setter
	 * normalises its input.
	 */
	private String CJ;
	private String CXI;
	private String CX;
	private String XSMC;
	private String NK;
	private String PFBZ;
	private String CLLX;
	private String SSNF;
	private String SSYF;
	private String SCNF;
	private String TCNF;
	private String SCZT;
	private String GCHZJK;
	private String PL;
	private String JQXS;
	private String RYBH;
	private String QGXS;
	private String QGS;
	private String MGQMS;
	private String BSQMS;
	private String DWS;
	private String QZDLX;
	private String HZDLX;
	private String ZLLX;
	private String CMS;
	private String DDTC;
	private String QJTC;
	private String SQDD;
	private String QWD;
	private String HYS;
	private String ZDKT;

	/**
	 * Each getter hands back the stored reference as it is. Because String is immutable, a caller
	 * cannot change the field through the returned value.
	 */
	public String getCJ() {
		return CJ;
	}
	/**
	 * Each setter's parameter differs from its field only in the case of its first letter. That
	 * difference is what lets the unqualified assignment reach the field. If a parameter were
	 * renamed to exactly match its field, the assignment would only assign the parameter to
	 * itself, and the field would stay unchanged. In that case the left side would need
	 * this-qualification.
	 */
	public void setCJ(String cJ) {
		CJ = cJ;
	}
	public String getCXI() {
		return CXI;
	}
	public void setCXI(String cXI) {
		CXI = cXI;
	}
	public String getCX() {
		return CX;
	}
	public void setCX(String cX) {
		CX = cX;
	}
	public String getXSMC() {
		return XSMC;
	}
	public void setXSMC(String xSMC) {
		XSMC = xSMC;
	}
	public String getNK() {
		return NK;
	}
	public void setNK(String nK) {
		NK = nK;
	}
	public String getPFBZ() {
		return PFBZ;
	}
	public void setPFBZ(String pFBZ) {
		PFBZ = pFBZ;
	}
	public String getCLLX() {
		return CLLX;
	}
	public void setCLLX(String cLLX) {
		CLLX = cLLX;
	}
	public String getSSNF() {
		return SSNF;
	}
	public void setSSNF(String sSNF) {
		SSNF = sSNF;
	}
	public String getSSYF() {
		return SSYF;
	}
	public void setSSYF(String sSYF) {
		SSYF = sSYF;
	}
	public String getSCNF() {
		return SCNF;
	}
	public void setSCNF(String sCNF) {
		SCNF = sCNF;
	}
	public String getTCNF() {
		return TCNF;
	}
	public void setTCNF(String tCNF) {
		TCNF = tCNF;
	}
	public String getSCZT() {
		return SCZT;
	}
	public void setSCZT(String sCZT) {
		SCZT = sCZT;
	}
	public String getGCHZJK() {
		return GCHZJK;
	}
	public void setGCHZJK(String gCHZJK) {
		GCHZJK = gCHZJK;
	}
	public String getPL() {
		return PL;
	}
	public void setPL(String pL) {
		PL = pL;
	}
	public String getJQXS() {
		return JQXS;
	}
	public void setJQXS(String jQXS) {
		JQXS = jQXS;
	}
	public String getRYBH() {
		return RYBH;
	}
	public void setRYBH(String rYBH) {
		RYBH = rYBH;
	}
	public String getQGXS() {
		return QGXS;
	}
	public void setQGXS(String qGXS) {
		QGXS = qGXS;
	}
	public String getQGS() {
		return QGS;
	}
	public void setQGS(String qGS) {
		QGS = qGS;
	}
	public String getMGQMS() {
		return MGQMS;
	}
	public void setMGQMS(String mGQMS) {
		MGQMS = mGQMS;
	}
	public String getBSQMS() {
		return BSQMS;
	}
	public void setBSQMS(String bSQMS) {
		BSQMS = bSQMS;
	}
	public String getDWS() {
		return DWS;
	}
	public void setDWS(String dWS) {
		DWS = dWS;
	}
	public String getQZDLX() {
		return QZDLX;
	}
	public void setQZDLX(String qZDLX) {
		QZDLX = qZDLX;
	}
	public String getHZDLX() {
		return HZDLX;
	}
	public void setHZDLX(String hZDLX) {
		HZDLX = hZDLX;
	}
	public String getZLLX() {
		return ZLLX;
	}
	public void setZLLX(String zLLX) {
		ZLLX = zLLX;
	}
	public String getCMS() {
		return CMS;
	}
	public void setCMS(String cMS) {
		CMS = cMS;
	}
	public String getDDTC() {
		return DDTC;
	}
	public void setDDTC(String dDTC) {
		DDTC = dDTC;
	}
	public String getQJTC() {
		return QJTC;
	}
	public void setQJTC(String qJTC) {
		QJTC = qJTC;
	}
	public String getSQDD() {
		return SQDD;
	}
	public void setSQDD(String sQDD) {
		SQDD = sQDD;
	}
	public String getQWD() {
		return QWD;
	}
	public void setQWD(String qWD) {
		QWD = qWD;
	}
	public String getHYS() {
		return HYS;
	}
	public void setHYS(String hYS) {
		HYS = hYS;
	}
	public String getZDKT() {
		return ZDKT;
	}
	/**
	 * This is the last accessor pair. Any new field follows the same pattern of a plain getter and
	 * setter with no side effects.
	 */
	public void setZDKT(String zDKT) {
		ZDKT = zDKT;
	}

}
