/*
 * Stand-in for the data model's timetable and room booking settings: each getter reads one
 * setting of cshnet.properties (key = the property name) through ConfigurationManager.
 */
package pt.bratevex.alratro.model.rules.csh.config;

import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.ConfigurationManager;

public class CSHHorariosConfiguration {

    private static final CSHHorariosConfiguration INSTANCE = new CSHHorariosConfiguration();

    public static CSHHorariosConfiguration getInstance() {
        return INSTANCE;
    }

    public String getAssuntoAulaAlterada() throws ConfigurationException {
        return ConfigurationManager.getString("assuntoAulaAlterada");
    }

    public String getCorpoAulaAlterada() throws ConfigurationException {
        return ConfigurationManager.getString("corpoAulaAlterada");
    }

    public Boolean getConsideraTodasInstituicoes() throws ConfigurationException {
        return ConfigurationManager.getBoolean("consideraTodasInstituicoes");
    }

    public Boolean getDocentePodeAlterarAlocacaoAula() throws ConfigurationException {
        return ConfigurationManager.getBoolean("docentePodeAlterarAlocacaoAula");
    }

    public String getHorarioAlunoStatusInscricaoExclusao() throws ConfigurationException {
        return ConfigurationManager.getString("horarioAlunoStatusInscricaoExclusao");
    }

    public String getHorarioAlunoTipoInscricaoExclusao() throws ConfigurationException {
        return ConfigurationManager.getString("horarioAlunoTipoInscricaoExclusao");
    }

    public String getInstituicao() throws ConfigurationException {
        return ConfigurationManager.getString("instituicao");
    }

    public Boolean getLegacyModeSalasEquipamentos() throws ConfigurationException {
        return ConfigurationManager.getBoolean("legacyModeSalasEquipamentos");
    }

    public Boolean getMostraAlocacoesNosHorarios() throws ConfigurationException {
        return ConfigurationManager.getBoolean("mostraAlocacoesNosHorarios");
    }

    public String getNotificacaoSubmissao() throws ConfigurationException {
        return ConfigurationManager.getString("notificacaoSubmissao");
    }

    public String getNotificacaoConfirmacaoSubmissao() throws ConfigurationException {
        return ConfigurationManager.getString("notificacaoConfirmacaoSubmissao");
    }

    public String getNotificacaoAprovacao() throws ConfigurationException {
        return ConfigurationManager.getString("notificacaoAprovacao");
    }

    public String getNotificacaoRecusa() throws ConfigurationException {
        return ConfigurationManager.getString("notificacaoRecusa");
    }

    public Long getPermiteAlterarAulaAteNumeroHorasAtes() throws ConfigurationException {
        return ConfigurationManager.getLong("permiteAlterarAulaAteNumeroHorasAtes");
    }

    public void setPermiteAlterarAulaAteNumeroHorasAtes(Long horas) throws ConfigurationException {
        ConfigurationManager.setValue("permiteAlterarAulaAteNumeroHorasAtes", horas == null ? null : horas.toString());
    }

    public Boolean getQrCodeModoTestesAtivo() throws ConfigurationException {
        return ConfigurationManager.getBoolean("qrCodeModoTestesAtivo");
    }

    public Long getQrCodeMostrarAulaComoAtivaAte() throws ConfigurationException {
        return ConfigurationManager.getLong("qrCodeMostrarAulaComoAtivaAte");
    }

    public String getTemplateHorarioDocente() throws ConfigurationException {
        return ConfigurationManager.getString("templateHorarioDocente");
    }
}
