-- Schema of the database stand-in (H2 in Oracle mode): the tables of the data model's entities
-- and the tables the given SQL reads, with the columns they use. Views, functions and data are
-- loaded separately.

CREATE TABLE TBINSTITUIC (
    CD_INSTITUIC           NUMBER(10),
    DS_INSTITUIC           VARCHAR2(200),
    DS_INST_ABR            VARCHAR2(30),
    CD_PUBLICO             VARCHAR2(1),
    PERMITE_RESERVA_SALAS  VARCHAR2(1),
    PRIMARY KEY (CD_INSTITUIC)
);

CREATE TABLE INDIVIDUO (
    ID_INDIVIDUO           NUMBER(10),
    NOME                   VARCHAR2(100),
    NM_COMPLETO            VARCHAR2(200),
    EMAIL_INST             VARCHAR2(100),
    CONSENTE_EMAIL         VARCHAR2(1),
    PRIMARY KEY (ID_INDIVIDUO)
);

CREATE TABLE FUNCIONARIOS (
    CD_FUNCIONARIO         NUMBER(10),
    ID_INDIVIDUO           NUMBER(10),
    CD_INSTITUIC           NUMBER(10),
    PRIMARY KEY (CD_FUNCIONARIO)
);

CREATE TABLE TBLECTIVO (
    CD_LECTIVO             VARCHAR2(10),
    DS_LECTIVO             VARCHAR2(50),
    CD_ACTUAL              VARCHAR2(1),
    PRIMARY KEY (CD_LECTIVO)
);

CREATE TABLE TBPERIODOS (
    CD_PERIODO             VARCHAR2(5),
    DS_PERIODO             VARCHAR2(50),
    PRIMARY KEY (CD_PERIODO)
);

CREATE TABLE TBPERIODOLECTIVO (
    CD_LECTIVO             VARCHAR2(10),
    CD_DURACAO             VARCHAR2(5),
    PRIMARY KEY (CD_LECTIVO, CD_DURACAO)
);

CREATE TABLE TBDISCIP (
    CD_DISCIP              NUMBER(10),
    DS_DISCIP              VARCHAR2(200),
    DS_ABREVIATURA         VARCHAR2(50),
    CD_PUBLICO             VARCHAR2(1),
    PRIMARY KEY (CD_DISCIP)
);

CREATE TABLE TBSTATUS (
    CD_STATUS              NUMBER(10),
    DS_STATUS              VARCHAR2(50),
    PRIMARY KEY (CD_STATUS)
);

CREATE TABLE TURMA (
    CD_LECTIVO             VARCHAR2(10),
    CD_DURACAO             VARCHAR2(5),
    CD_DISCIP              NUMBER(10),
    CD_TURMA               VARCHAR2(10),
    PRIMARY KEY (CD_LECTIVO, CD_DURACAO, CD_DISCIP, CD_TURMA)
);

CREATE TABLE CURSOS (
    CD_CURSO               NUMBER(10),
    NM_CURSO               VARCHAR2(200),
    CD_INSTITUIC           NUMBER(10),
    PRIMARY KEY (CD_CURSO)
);

CREATE TABLE ALUNOS (
    CD_CURSO               NUMBER(10),
    CD_ALUNO               NUMBER(10),
    ID_INDIVIDUO           NUMBER(10),
    PRIMARY KEY (CD_CURSO, CD_ALUNO)
);

CREATE TABLE HISTALUN (
    CD_CURSO               NUMBER(10),
    CD_ALUNO               NUMBER(10),
    CD_LECTIVO             VARCHAR2(10),
    CD_TURNO               NUMBER(10),
    PRIMARY KEY (CD_CURSO, CD_ALUNO, CD_LECTIVO)
);

CREATE TABLE HIST_PERIODOS (
    CD_CURSO               NUMBER(10),
    CD_ALUNO               NUMBER(10),
    CD_LECTIVO             VARCHAR2(10),
    CD_DURACAO             VARCHAR2(5),
    PRIMARY KEY (CD_CURSO, CD_ALUNO, CD_LECTIVO, CD_DURACAO)
);

CREATE TABLE INSCRI (
    CD_CURSO               NUMBER(10),
    CD_ALUNO               NUMBER(10),
    CD_LECTIVO             VARCHAR2(10),
    CD_DURACAO             VARCHAR2(5),
    CD_DISCIP              NUMBER(10),
    CD_TURMA_T             VARCHAR2(10),
    CD_TURMA_TP            VARCHAR2(10),
    CD_TURMA_P             VARCHAR2(10),
    CD_TURMA_TC            VARCHAR2(10),
    CD_TURMA_S             VARCHAR2(10),
    CD_TURMA_E             VARCHAR2(10),
    CD_TURMA_OT            VARCHAR2(10),
    CD_TURMA_OU            VARCHAR2(10),
    CD_TURMA_L             VARCHAR2(10),
    CD_STATUS              NUMBER(10),
    CD_TIP_INS             NUMBER(3),
    CD_TURMA_O             VARCHAR2(10),
    CD_TURMA_C             VARCHAR2(10),
    PRIMARY KEY (CD_CURSO, CD_ALUNO, CD_LECTIVO, CD_DURACAO, CD_DISCIP)
);

CREATE TABLE TBTURNOS (
    CD_TURNO               NUMBER(10),
    DESCRICAO              VARCHAR2(100),
    PRIMARY KEY (CD_TURNO)
);

CREATE TABLE PERIODO_PRESENCIAL_TURNO (
    ID                     NUMBER(10),
    DT_INICIO              DATE,
    DT_FIM                 DATE,
    CD_TURNO               NUMBER(10),
    CD_LECTIVO             VARCHAR2(10),
    PRIMARY KEY (ID)
);

CREATE TABLE TBQUALITA (
    CD_QUALITA             NUMBER(10),
    DS_QUALITA             VARCHAR2(50),
    NOTA_MIN               NUMBER(5,2),
    PRIMARY KEY (CD_QUALITA)
);

CREATE TABLE TBSALA (
    CD_SALA                NUMBER(10),
    DS_SALA                VARCHAR2(100),
    DS_ABREVIATURA         VARCHAR2(30),
    TIPO_SALA              VARCHAR2(50),
    CD_ACTIVA              VARCHAR2(1),
    NR_LOTACAO             NUMBER(10),
    DISP_REQUISICAO        VARCHAR2(1),
    OBRIGA_ACEITACAO_TC    VARCHAR2(1),
    CD_EDIFICIO            NUMBER(10),
    CD_INSTITUIC           NUMBER(10),
    CD_CATEGORIA           NUMBER(10),
    CD_EMOLUME             NUMBER(10),
    PRIMARY KEY (CD_SALA)
);

CREATE TABLE TBEDIFICIO (
    CD_EDIFICIO            NUMBER(10),
    DS_EDIFICIO            VARCHAR2(100),
    DS_ABREVIATURA         VARCHAR2(30),
    PRIMARY KEY (CD_EDIFICIO)
);

CREATE TABLE TBCATEGORIA_SALA (
    CD_CATEGORIA           NUMBER(10),
    DS_CATEGORIA           VARCHAR2(100),
    DS_ABREVIATURA         VARCHAR2(30),
    PRIMARY KEY (CD_CATEGORIA)
);

CREATE TABLE TBEMOLUME (
    CD_EMOLUME             NUMBER(10),
    DS_EMOLUME             VARCHAR2(100),
    PRIMARY KEY (CD_EMOLUME)
);

CREATE TABLE TBTIPOS_OCUPACAO (
    CD_TIPO_OCUP           NUMBER(10),
    DS_TIPO_OCUP           VARCHAR2(100),
    CD_TIPO                VARCHAR2(1),
    PRIMARY KEY (CD_TIPO_OCUP)
);

CREATE TABLE TBSITEQUIPAMENTO (
    CD_SIT_EQUIP           NUMBER(10),
    DS_SIT_EQUIP           VARCHAR2(100),
    PRIMARY KEY (CD_SIT_EQUIP)
);

CREATE TABLE TBTIPOEQUIPAMENTO (
    CD_TIPO_EQUIP          NUMBER(10),
    DS_TIPO_EQUIP          VARCHAR2(100),
    PRIMARY KEY (CD_TIPO_EQUIP)
);

CREATE TABLE TBEQUIPAMENTOS (
    CD_EQUIPAMENTO         NUMBER(10),
    DS_EQUIPAMENTO         VARCHAR2(200),
    TIPOS_REQUISICAO       VARCHAR2(20),
    DISP_REQUISICAO        VARCHAR2(1),
    OBRIGA_ACEITACAO_TC    VARCHAR2(1),
    CD_SIT_EQUIP           NUMBER(10),
    CD_TIPO_EQUIP          NUMBER(10),
    CD_FUNCIONARIO         NUMBER(10),
    CD_INSTITUIC           NUMBER(10),
    CD_SALA                NUMBER(10),
    PRIMARY KEY (CD_EQUIPAMENTO)
);

CREATE TABLE CONFIG_BASE_HORARIO (
    ID                     NUMBER(10),
    HORA_INICIAL           NUMBER(10),
    HORA_FINAL             NUMBER(10),
    DURACAO_MINIMA         NUMBER(10),
    DURACAO_MAXIMA         NUMBER(10),
    PRIMARY KEY (ID)
);

CREATE TABLE CONFIG_INSTITUICAO (
    CD_LECTIVO             VARCHAR2(10),
    CD_INSTITUICAO         NUMBER(10),
    HORARIOS_FECHADOS      VARCHAR2(1),
    ID_CFG_BASE            NUMBER(10),
    PRIMARY KEY (CD_LECTIVO, CD_INSTITUICAO)
);

CREATE TABLE PERIODO_HORARIO (
    ID                     NUMBER(10),
    CD_LECTIVO             VARCHAR2(10),
    CD_INSTITUICAO         NUMBER(10),
    ID_PERIODO             NUMBER(10),
    PRIMARY KEY (ID)
);

CREATE TABLE TBPERIODO_HORARIO (
    ID                     NUMBER(10),
    DESCRICAO              VARCHAR2(100),
    DT_INICIO              DATE,
    DT_FIM                 DATE,
    CD_PUBLICO             VARCHAR2(1),
    CD_LECTIVO             VARCHAR2(10),
    PRIMARY KEY (ID)
);

CREATE TABLE CONFIGURACAO_HORARIO (
    CD_INSTITUICAO         NUMBER(10),
    CD_LECTIVO             VARCHAR2(10),
    DIA_SEMANA             NUMBER(10),
    HORA_INICIO            NUMBER(10),
    CAMPO_REFERENCIA       NUMBER(10),
    DURACAO_CELULA         NUMBER(10),
    CELULA_DISPONIVEL      VARCHAR2(1),
    PRIMARY KEY (CD_INSTITUICAO, CD_LECTIVO, DIA_SEMANA, HORA_INICIO)
);

CREATE TABLE OCUPACOES (
    CAMPO_REFERENCIA       NUMBER(10),
    DT_OCUPACAO            DATE,
    NR_OCUPACAO            NUMBER(10),
    DURACAO_AULA           NUMBER(10),
    OBSERVACOES            VARCHAR2(1000),
    ID_PERIODO             NUMBER(10),
    CD_MODO                VARCHAR2(1),
    CD_TIPO_OCUPACAO       NUMBER(10),
    CD_TIPO                VARCHAR2(1),
    PRIMARY KEY (CAMPO_REFERENCIA, DT_OCUPACAO, NR_OCUPACAO)
);

CREATE TABLE DETALHE_OCUPACAO (
    CAMPO_REFERENCIA       NUMBER(10),
    DT_OCUPACAO            DATE,
    NR_OCUPACAO            NUMBER(10),
    CD_SALA                NUMBER(10),
    CD_DISCIP              NUMBER(10),
    CD_RESPONSAVEL         NUMBER(10),
    CD_SITUACAO            NUMBER(3),
    DESCRICAO              VARCHAR2(200),
    CD_SUMARIO             NUMBER(10),
    CD_PUBLICO             VARCHAR2(1),
    PRIMARY KEY (CAMPO_REFERENCIA, DT_OCUPACAO, NR_OCUPACAO)
);

CREATE TABLE DETALHE_AULA (
    CAMPO_REFERENCIA       NUMBER(10),
    DT_OCUPACAO            DATE,
    NR_OCUPACAO            NUMBER(10),
    NR_DETALHE             NUMBER(10),
    DURACAO_REAL           NUMBER(10),
    CD_LECTIVO             VARCHAR2(10),
    CD_PERIODO             VARCHAR2(5),
    CD_DISCIP              NUMBER(10),
    CD_TURMA               VARCHAR2(10),
    CD_DOCENTE             NUMBER(10),
    CD_SALA                NUMBER(10),
    PRIMARY KEY (CAMPO_REFERENCIA, DT_OCUPACAO, NR_OCUPACAO, NR_DETALHE)
);

CREATE TABLE PRESENCA_ALUNO (
    ID                     NUMBER(10),
    DT_PRESENCA            DATE,
    CD_CURSO               NUMBER(10),
    CD_ALUNO               NUMBER(10),
    CD_SALA                NUMBER(10),
    PRIMARY KEY (ID)
);

CREATE TABLE CONFIG_CSH (
    ID                     NUMBER(10),
    VLD_SOB_HOR_INST       VARCHAR2(1),
    MOSTRAR_ALOCACOES      VARCHAR2(1),
    DESC_ALOCACAO          VARCHAR2(200),
    DESC_ALUNO_NET         VARCHAR2(200),
    DESC_DOCENTE_NET       VARCHAR2(200),
    SEP_INFO_CELULA        VARCHAR2(10),
    PRIMARY KEY (ID)
);

CREATE TABLE TBEST_RESERVA (
    CD_ESTADO              NUMBER(10),
    DS_ESTADO              VARCHAR2(100),
    PRIMARY KEY (CD_ESTADO)
);

CREATE TABLE RESERVA_SALAS (
    NR_PEDIDO              NUMBER(10),
    DT_PEDIDO              DATE,
    DT_RESERVA             DATE,
    DT_FIM_RESERVA         DATE,
    HORA_INICIO            NUMBER(10),
    HORA_FIM               NUMBER(10),
    DURACAO_AULA           NUMBER(10),
    OBSERVACOES            VARCHAR2(250),
    DS_RESPOSTA            VARCHAR2(250),
    WORKFLOW_INSTANCE_ID   NUMBER(10),
    CD_FUNC_REGT           NUMBER(10),
    CD_FUNC_VALD           NUMBER(10),
    CD_RESPONSAVEL         NUMBER(10),
    CD_CURSO               NUMBER(10),
    CD_ALUNO               NUMBER(10),
    CD_ESTADO              NUMBER(10),
    CD_SALA                NUMBER(10),
    CD_INSTITUIC           NUMBER(10),
    CD_LECTIVO             VARCHAR2(10),
    CD_TIPO_OCUP           NUMBER(10),
    CAMPO_REFERENCIA       NUMBER(10),
    DT_OCUPACAO            DATE,
    NR_OCUPACAO            NUMBER(10),
    PRIMARY KEY (NR_PEDIDO)
);

CREATE TABLE RESERVA_EQUIP_SALAS (
    NR_PEDIDO              NUMBER(10),
    CD_EQUIPAMENTO         NUMBER(10),
    PRIMARY KEY (NR_PEDIDO, CD_EQUIPAMENTO)
);

-- Tables that only the given SQL reads (the exam calendar, the teaching assignments and the
-- reference timetable, which the views vwhorario_referencia and vwdetalhe_horario_ref show)

CREATE TABLE DOC_TURMA (
    CD_LECTIVO             VARCHAR2(10),
    CD_DURACAO             VARCHAR2(5),
    CD_DISCIP              NUMBER(10),
    CD_TURMA               VARCHAR2(10),
    CD_DOCENTE             NUMBER(10),
    PRIMARY KEY (CD_LECTIVO, CD_DURACAO, CD_DISCIP, CD_TURMA, CD_DOCENTE)
);

CREATE TABLE TBEPOAVA (
    CD_GRU_AVA             NUMBER(10),
    CD_AVALIA              NUMBER(10),
    DS_AVALIA              VARCHAR2(100),
    PRIMARY KEY (CD_GRU_AVA, CD_AVALIA)
);

CREATE TABLE AVATURMA (
    CD_LECTIVO             VARCHAR2(10),
    CD_DURACAO             VARCHAR2(5),
    CD_DISCIP              NUMBER(10),
    CD_GRU_AVA             NUMBER(10),
    CD_AVALIA              NUMBER(10),
    CD_TURMA               VARCHAR2(10),
    DT_EXAME               DATE,
    SALA                   VARCHAR2(100),
    PRIMARY KEY (CD_LECTIVO, CD_DURACAO, CD_DISCIP, CD_GRU_AVA, CD_AVALIA, CD_TURMA)
);

CREATE TABLE AVALUNO (
    CD_LECTIVO             VARCHAR2(10),
    CD_DURACAO             VARCHAR2(5),
    CD_DISCIP              NUMBER(10),
    CD_CURSO               NUMBER(10),
    CD_ALUNO               NUMBER(10),
    CD_GRU_AVA             NUMBER(10),
    CD_AVALIA              NUMBER(10),
    NR_AVALIA              NUMBER(5,2),
    CD_QUAL_AVA            NUMBER(10),
    CD_STA_EPO             NUMBER(10),
    DT_AVALIA              DATE,
    CD_SALA                NUMBER(10),
    PRIMARY KEY (CD_LECTIVO, CD_DURACAO, CD_DISCIP, CD_CURSO, CD_ALUNO, CD_GRU_AVA, CD_AVALIA)
);

CREATE TABLE HORARIO_REFERENCIA (
    CAMPO_REFERENCIA       NUMBER(10),
    NR_AULA                NUMBER(10),
    ID_PERIODO             NUMBER(10),
    DURACAO_AULA           NUMBER(10),
    OBSERVACOES            VARCHAR2(1000),
    PRIMARY KEY (CAMPO_REFERENCIA, NR_AULA)
);

CREATE TABLE DETALHE_HORARIO_REF (
    CAMPO_REFERENCIA       NUMBER(10),
    NR_AULA                NUMBER(10),
    NR_DETALHE             NUMBER(10),
    CD_LECTIVO             VARCHAR2(10),
    CD_PERIODO             VARCHAR2(5),
    CD_DISCIP              NUMBER(10),
    CD_TURMA               VARCHAR2(10),
    CD_DOCENTE             NUMBER(10),
    CD_SALA                NUMBER(10),
    PRIMARY KEY (CAMPO_REFERENCIA, NR_AULA, NR_DETALHE)
);

CREATE TABLE REGENCIA (
    CD_DOCENTE             NUMBER(10),
    CD_LECTIVO             VARCHAR2(10),
    TIPO                   VARCHAR2(1),
    CD_SUBALTERNO          NUMBER(10)
);

CREATE TABLE TBSTA_EPO (
    CD_STA_EPO             NUMBER(10),
    DS_STA_EPO             VARCHAR2(100),
    PRIMARY KEY (CD_STA_EPO)
);
