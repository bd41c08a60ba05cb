-- Stand-in for the database's PL/SQL packages: each function the given SQL calls is a Java
-- static method of DatabaseFunctions, registered under its package (schema) and name.
CREATE SCHEMA MANU_CSH;
CREATE SCHEMA MANU_CSE;
CREATE SCHEMA MANU_CSD;
CREATE SCHEMA CALC;
CREATE SCHEMA CSH;
CREATE ALIAS MANU_CSH.MIN_TO_HORA FOR 'pt.bratevex.alratro.model.storedprocs.DatabaseFunctions.minToHora';
CREATE ALIAS MANU_CSH.DIA_SEMANA FOR 'pt.bratevex.alratro.model.storedprocs.DatabaseFunctions.diaSemana';
CREATE ALIAS MANU_CSH.DEVOLVE_DS_TBSALA FOR 'pt.bratevex.alratro.model.storedprocs.DatabaseFunctions.devolveDsTbsala';
CREATE ALIAS MANU_CSH.DESCRICAO_CELULA_NET FOR 'pt.bratevex.alratro.model.storedprocs.DatabaseFunctions.descricaoCelulaNet';
CREATE ALIAS MANU_CSH.DESCRICAO_CELULA FOR 'pt.bratevex.alratro.model.storedprocs.DatabaseFunctions.descricaoCelula';
CREATE ALIAS MANU_CSH.DOCENTE_DISPONIVEL_MARCAR FOR 'pt.bratevex.alratro.model.storedprocs.DatabaseFunctions.docenteDisponivelMarcar';
CREATE ALIAS MANU_CSH.SALA_DISPONIVEL_MARCAR FOR 'pt.bratevex.alratro.model.storedprocs.DatabaseFunctions.salaDisponivelMarcar';
CREATE ALIAS MANU_CSE.DEVOLVE_DS_QUALITA FOR 'pt.bratevex.alratro.model.storedprocs.DatabaseFunctions.devolveDsQualita';
CREATE ALIAS MANU_CSE.DEVOLVE_DS_STA_EPO FOR 'pt.bratevex.alratro.model.storedprocs.DatabaseFunctions.devolveDsStaEpo';
CREATE ALIAS MANU_CSD.DEVOLVE_NM_DOCENTE FOR 'pt.bratevex.alratro.model.storedprocs.DatabaseFunctions.devolveNmDocente';
CREATE ALIAS CALC.DEVOLVE_DS_INST_ABR FOR 'pt.bratevex.alratro.model.storedprocs.DatabaseFunctions.devolveDsInstAbr';
CREATE ALIAS CSH.F_ALUNOS_COM_AULA FOR 'pt.bratevex.alratro.model.storedprocs.DatabaseFunctions.fAlunosComAula';
CREATE ALIAS CSH.F_TOTAL_ALUNOS_COM_AULA FOR 'pt.bratevex.alratro.model.storedprocs.DatabaseFunctions.fTotalAlunosComAula';
